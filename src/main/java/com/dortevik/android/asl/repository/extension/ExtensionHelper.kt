/*
 * Resolves device usernames for an account to the extensions of the users who own those devices,
 * reading only locally stored devices, users and phone numbers. Each lookup loads the account's
 * devices through a blocking call and matches each device's ownerId to a user's userId. Results
 * are keyed by the device's username, and devices with no matching user are left out.
 * mapNumberForExtensionLocally attaches stored direct and fax numbers to extensions before
 * getSipUsernamesToExtensionsMap turns them into contacts.
 */
package com.dortevik.android.asl.repository.extension

import com.dortevik.android.asl.contacts.data.extension.parser.ExtensionContactParser
import com.dortevik.android.asl.devices.models.DeviceModel
import com.dortevik.android.asl.devices.repository.DevicesRepository
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.PhoneNumberModel
import com.dortevik.android.asl.models.extensionName
import com.dortevik.android.asl.models.toExtension
import com.dortevik.android.asl.models.toExtensions
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import com.dortevik.android.asl.users.UsersRepository
import kotlinx.coroutines.runBlocking

// Facade: find extensions for raw device usernames
class ExtensionHelper {

    /**
     * Both repositories are queried with accountModel.login as the key.
     */
    private val devicesRepository: DevicesRepository = DevicesRepository()
    private val usersRepository: UsersRepository = UsersRepository()

    /**
     * Users become extensions, gain their stored numbers and are parsed into contacts indexed by
     * userId; each device whose ownerId has a contact then maps its username to it, and if two
     * devices share a username the later one wins.
     */
    fun getSipUsernamesToExtensionsMap(accountModel: AccountModel) : Map<String, Contact.Extension> {

        // Fetch devices locally
        val devices = runBlocking {
            // runBlocking holds the calling thread until the device read completes.
            devicesRepository.getLocally(accountModel.login) }

        val users = usersRepository.getLocally(accountModel.login)

        //Map numbers locally
        val mappedExtensions = mapNumberForExtensionLocally(users.toExtensions(accountModel.oomaUrl, accountModel.accountId), accountModel)
        // associateBy keeps the last contact for a repeated userId.
        val contacts = ExtensionContactParser.parse(mappedExtensions).associateBy { it.userId }

        val map = mutableMapOf<String, Contact.Extension>()
        for (each in devices) {
            // Devices whose owner has no contact are skipped.
            contacts[each.ownerId]?.let{
                map[each.username] = it
            }
        }
        return map;
    }

    /**
     * Takes the first device with this username, then the first user whose userId equals its
     * ownerId; returns null when either lookup finds nothing.
     */
    @Throws(InterruptedException::class)
    fun findExtensionByUserName(userName: String, accountModel: AccountModel) : ExtensionsModel.Extension? {
        // Fetch devices locally
        val devices = runBlocking {
            devicesRepository.getLocally(accountModel.login) }
        devices.find { device: DeviceModel -> device.username == userName }?.let { device ->
            return usersRepository.getLocally(accountModel.login).find { user ->
                user.userId == device.ownerId
            }?.toExtension(accountModel.oomaUrl, accountModel.accountId)
        }
        return null
    }

    /**
     * Same device-to-user join as the method below, but yields only each user's extensionName; the
     * !! relies on the containsKey check on the previous line.
     */
    fun getUsernamesToExtensionNamesMapping(accountModel: AccountModel): Map<String, String> {

        // Fetch devices locally
        val devices = runBlocking { devicesRepository.getLocally(accountModel.login) }

        // Index users by UserId
        val users = usersRepository.getLocally(accountModel.login).associateBy { it.userId }

        val map = mutableMapOf<String, String>()
        for (each in devices) {
            if (users.containsKey(each.ownerId))
                map[each.username] = users[each.ownerId]!!.extensionName
        }
        return map
    }

    @Throws(InterruptedException::class)
    fun getUsernamesToExtensionsMap(accountModel: AccountModel): Map<String, ExtensionsModel.Extension> {

        // Fetch devices locally
        val devices = runBlocking { devicesRepository.getLocally(accountModel.login) }

        // Index users by UserId
        val users = usersRepository.getLocally(accountModel.login).associateBy { it.userId }

        val map = mutableMapOf<String, ExtensionsModel.Extension>()
        for (each in devices) {
            if (users.containsKey(each.ownerId))
                map[each.username] = users[each.ownerId]!!.toExtension(accountModel.oomaUrl, accountModel.accountId)
        }
        return map
    }

    /**
     * The returned list holds the same Extension objects as the input, so numbers added here also
     * appear on the caller's extensions.
     */
    fun mapNumberForExtensionLocally(extensionsModel: ArrayList<ExtensionsModel.Extension>,
                                     accountModel: AccountModel
    ): ArrayList<ExtensionsModel.Extension> {

        val localStorageManager: ModelStorageManager =
            ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager

        val mappedExtensionList: ArrayList<ExtensionsModel.Extension> = ArrayList(extensionsModel)

        // Get phone numbers from storage
        val conditions: Map<String, String> = mapOf("account_number" to accountModel.login)

        val phoneNumbers: ArrayList<ModelInterface> =
            localStorageManager.getCollectionFiltered(
                PhoneNumberModel(),
                conditions
            )

        // Casts only when every stored item is a PhoneNumberModel; otherwise no numbers are
        // attached at all, while an empty result passes the all check.
        val phoneModels: ArrayList<PhoneNumberModel>?
        if (phoneNumbers.all { it is PhoneNumberModel }) phoneModels =
            phoneNumbers as ArrayList<PhoneNumberModel>
        else phoneModels = null

        val filteredPhoneModels: ArrayList<PhoneNumberModel> = phoneModels ?: ArrayList()


        for (extension in mappedExtensionList) {
            val filteredPhoneModelsIterator = filteredPhoneModels.iterator()

            while (filteredPhoneModelsIterator.hasNext()) {
                val phoneModel = filteredPhoneModelsIterator.next()
                // A number belongs to an extension when its accountNumbersFilter equals the
                // extension's userId.
                if (extension.userId == phoneModel.accountNumbersFilter) {
                    if (phoneModel.isDirectNumber) {
                        extension.phoneNumbers.add(phoneModel.phoneNumber)
                    } else if (phoneModel.isFaxNumber) {
                        extension.faxNumbers.add(phoneModel.phoneNumber)
                    }
                    // Matched numbers are removed even when they are neither direct nor fax, so
                    // each is assigned at most once and later extensions scan fewer.
                    filteredPhoneModelsIterator.remove()
                }
            }

            // Example: with three extensions and two numbers both owned by the first, the list is
            // empty after the first extension and the loop stops.
            if (filteredPhoneModels.isEmpty()) {
                break
            }
        }

        return mappedExtensionList
    }
}
