/*
 * Converts shared favorites between the domain form (a name plus a list of numbers) and the stored
 * form (account, extension, name and one comma-joined numbers string), and hands all storage to
 * the local data source. On reads, each stored numbers string is split back into a list. On
 * writes, every number is first put into national format and then joined. The domain model has no
 * account or extension, so each write call must supply both.
 */
package com.dortevik.android.asl.favorites.data.shared

import com.dortevik.android.asl.favorites.data.FavoritesLocalDataSource
import com.dortevik.android.asl.favorites.data.shared.db.SharedFavoriteDbModel
import com.dortevik.android.asl.favorites.domain.FavoritesRepository
import com.dortevik.android.asl.favorites.domain.SharedFavoriteDomainModel
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter

/**
 * Used both to join on write and to split on read, so the round trip holds only while no formatted
 * number contains a comma.
 */
private const val NUMBERS_SEPARATOR = ","

class SharedFavoriteRepositoryImpl(
    private val localDataSource: FavoritesLocalDataSource<SharedFavoriteDbModel>
) : FavoritesRepository<SharedFavoriteDomainModel> {

    override suspend fun getAll(account: String, extension: String): List<SharedFavoriteDomainModel> =
        toDomainModel(localDataSource.getAll(account, extension))

    override suspend fun remove(favoriteDomainModel: SharedFavoriteDomainModel, account: String, extension: String) {
        // Storage deletes rows by account, extension and the exact joined numbers string, so these
        // numbers must format and join to the same text that was stored.
        localDataSource.remove(toDbModel(favoriteDomainModel, account, extension))
    }

    override suspend fun remove(models: List<SharedFavoriteDomainModel>, account: String, extension: String) {
        localDataSource.remove(toDbModel(models, account, extension))
    }

    override suspend fun update(models: List<SharedFavoriteDomainModel>, account: String, extension: String) {
        localDataSource.update(toDbModel(models, account, extension))
    }

    private fun toDomainModel(models: List<SharedFavoriteDbModel>): List<SharedFavoriteDomainModel> {
        return models.map { toDomainModel(it) }
    }

    private fun toDomainModel(model: SharedFavoriteDbModel) =
        SharedFavoriteDomainModel(
            name = model.name,
            numbers = prepareNumbers(model.numbers)
        )


    private fun toDbModel(models: List<SharedFavoriteDomainModel>, account: String, extension: String) =
        models.map { toDbModel(it, account, extension) }

    private fun toDbModel(model: SharedFavoriteDomainModel, account: String, extension: String) =
        SharedFavoriteDbModel(
            account = account,
            extension = extension,
            name = model.name,
            numbers = prepareNumbers(model.numbers)
        )

    /**
     * Formatted numbers X and Y become "X,Y"; an empty list gives "".
     */
    private fun prepareNumbers(numbers: List<String>) = format(numbers).joinToString(NUMBERS_SEPARATOR)

    private fun format(numbers: List<String>) = numbers.map {
        PhoneNumberFormatter.getNumberInFormat(it, AbsPhoneNumberFormatter.NumberFormat.NATIONAL)
    }

    /**
     * " 1,,2 " is trimmed to "1,,2", split into "1", "" and "2", and the empty piece is dropped. A
     * blank string gives an empty list. Only the whole string is trimmed, so "1, 2" keeps " 2".
     */
    private fun prepareNumbers(number: String) =
        number.trim()
            .splitToSequence(NUMBERS_SEPARATOR)
            .filter { it.isNotEmpty() }
            .toList()
}
