/*
 * Shows the user's favorite contacts in a three-column grid and lets the user add favorites
 * through a contact picker or remove them with a multi-select action mode and an undo snackbar.
 * Adds and deletes are not applied to the list here; each goes to the contacts manager
 * asynchronously, and the resulting success events trigger a refetch whose
 * ContactGetFavoritesEvent replaces the adapter data. A permission-aware delegate built in
 * onCreateView chooses between the grid, an empty image and a no-permission view, and onStart and
 * onResume call it, so the view must exist first. Subclasses decide what a plain tap on a contact
 * does.
 */
package com.dortevik.mobile.ui.favorites;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.dortevik.android.asl.events.ContactAddFavoriteSuccessEvent;
import com.dortevik.android.asl.events.ContactDeleteFavoriteSuccessEvent;
import com.dortevik.android.asl.events.ContactGetFavoritesEvent;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.PermissionsChecker;
import com.dortevik.mobile.OomaMobileApp;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.BaseFragment;
import com.dortevik.mobile.ui.ContactsPermissionAwareContent;
import com.dortevik.mobile.ui.ContactsPermissionAwareContentImpl;
import com.dortevik.mobile.ui.contacts.SelectContactsActivity;
import com.dortevik.mobile.ui.fab.FabControllerHolder;
import com.dortevik.mobile.ui.fab.FabType;
import com.dortevik.mobile.ui.fab.IFabClickListener;
import com.dortevik.mobile.ui.fab.IFabController;
import com.dortevik.mobile.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

public abstract class AbsFavoritesFragment extends BaseFragment
                                          implements FavoritesAdapter.OnItemClickListener,
                                                     IFabClickListener {
    private static final int GRID_COLUMNS = 3;
    /**
     * Passed to Snackbar.make as a custom duration in milliseconds.
     */
    private static final int SNACK_BAR_DURATION = 5000;
    /**
     * Request code matched in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    private FavoritesAdapter mAdapter;
    private ArrayList<ContactModel> mContacts;
    protected FrameLayout mRootView;
    /**
     * Copy of the last deleted selection, kept so the undo action can re-add the same contacts;
     * replaced on every delete.
     */
    private Set<ContactModel> mDeletedContacts;
    private ActionMode mActionMode;
    private Snackbar mSnackBar;
    private ImageView mEmptyView;
    private IFabController mFabController;
    protected ContactsPermissionAwareContent permissionAwareContentDelegate;
    /**
     * Set while the picker is open so the requestContentAction skips one refetch; cleared there or
     * on a cancelled pick.
     */
    private boolean mIsPickContact;

    /**
     * Multi-select mode for deleting favorites, started by a long press; mActionMode is non-null
     * only while it is open.
     */
    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mActionMode = mode;
            initDeleteBtn(menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // Order matters: removeContact copies the selection and sets the title, so it needs
            // mActionMode before finish; the snackbar then reads that copy; finish comes last and
            // triggers onDestroyActionMode.
            if (item.getItemId() == R.id.action_delete) {
                removeContact();
                showUndoSnackBar();
                mode.finish();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends (delete, close button, empty selection, background
            // update), so selection is always reset here and the host activity, assumed to be a
            // HomeActivity, is told.
            mAdapter.removeSelection();
            mAdapter.notifyDataSetChanged();
            mActionMode = null;

            FragmentActivity activity = getActivity();
                if (activity != null) {
                ((HomeActivity) activity).releaseActionMode();
            }
        }

        private void initDeleteBtn(Menu menu) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.menu_favorites, menu);
        }
    };

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContacts = new ArrayList<>();
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();

        // Host is assumed to be a BaseActivity; permissionAwareContentDelegate comes from
        // onCreateView, which must already have run.
        PermissionsChecker permissionsChecker = ((BaseActivity)getActivity()).getPermissionsChecker();

        if(permissionsChecker != null) {
            permissionAwareContentDelegate.eitherRequestContentOrShowPermissionView(permissionsChecker);
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        PermissionsChecker permissionsChecker = ((BaseActivity)getActivity()).getPermissionsChecker();

        if (permissionsChecker != null) {
            permissionAwareContentDelegate.updateViewsIfNeeded(permissionsChecker);
        }
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();

        // Dismissing on stop ends the undo window; deletions already sent to the manager stay.
        if (mSnackBar != null && mSnackBar.isShown()) {
            mSnackBar.dismiss();
        }
    }

    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity lifecycleActivity = getActivity();
        // Only hosts that hold a fab controller get the add button; otherwise mFabController stays
        // null, which showFabAction and onDestroyView check.
        if (lifecycleActivity instanceof FabControllerHolder) {
            mFabController = ((FabControllerHolder) lifecycleActivity).getFabController();
            mFabController.registerFabClickListener(FabType.FAVORITES, this);
        }
    }

    @Override
    public void fabClick() {
        Intent intent = new Intent(getActivity(), SelectContactsActivity.class);
        // Set before launching so the content request on return does not refetch; the add-success
        // event refreshes the list instead.
        mIsPickContact = true;
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.fragment_favorites, container, false);
        // The adapter starts with the current list; updateFavorites later swaps data through
        // setData.
        mAdapter = new FavoritesAdapter(getActivity(), mContacts, this);
        GridLayoutManager lm = new GridLayoutManager(getActivity(), GRID_COLUMNS);
        final RecyclerView recyclerView = mRootView.findViewById(R.id.favorites_recycler_view);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(mAdapter);

        final View noPermissionsView = mRootView.findViewById(R.id.favorites_contacts_no_permissions_view);
        mEmptyView = mRootView.findViewById(R.id.favorites_empty_view);

        permissionAwareContentDelegate = new ContactsPermissionAwareContentImpl.Builder()
                .emptyView(mEmptyView)
                .contentView(recyclerView)
                .requestPermissionView(noPermissionsView)
                .showFabAction(() -> {
                    if (mFabController != null) {
                        mFabController.prepareFab(FabType.FAVORITES);
                    }
                    return Unit.INSTANCE;
                })
                .requestContentAction(() -> {
                    // Skip reloading when returning from the contact picker
                    if(!mIsPickContact) {
                        retrieveFavContactsFromContactManager();
                    }
                    mIsPickContact = false;
                    return Unit.INSTANCE;
                })
                .build();

        // Registration is guarded because the view can be recreated while this instance lives, and
        // EventBus rejects registering the same subscriber twice.
        EventBus eventBus = ServiceManager.getInstance().getEventBus();

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        return mRootView;
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFabController != null) {
            mFabController.unregisterFabClickListener(FabType.FAVORITES);
        }
        EventBus eventBus = ServiceManager.getInstance().getEventBus();

        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    private void retrieveFavContactsFromContactManager() {
        // Fire-and-forget; the list arrives later as a ContactGetFavoritesEvent, handled by
        // onContactGetFavoritesEvent on the main thread.
        IContactsManager contactsManager = (IContactsManager) ServiceManager.getInstance().getManager("contacts");
        contactsManager.getFavoritesListAsync();
    }

    @Override
    public void onItemClick(ContactModel contact, int position) {
        // While the action mode is open a tap toggles selection instead of opening the contact.
        if (mActionMode != null) {
            selectContact(contact, position);
        } else {
            // The contact opens only if READ_CONTACTS is granted; otherwise the tap does nothing.
            if( ((BaseActivity)getActivity())
                    .getPermissionsChecker()
                    .checkSelfPermission(new String[] { Manifest.permission.READ_CONTACTS}, 0, null) == PackageManager.PERMISSION_GRANTED) {
                onContactSelected(contact);
            }
        }
    }

    @Override
    public void onItemLongClick(ContactModel contact, int position) {
        // selectContact relies on onCreateActionMode having set mActionMode; if the mode is not
        // created, the long press selects nothing.
        if (mActionMode == null) {
            getActivity().startActionMode(mActionModeCallback);
        }
        selectContact(contact, position);
    }

    protected abstract void onContactSelected(ContactModel contactModel);

    /**
     * Toggles one item and shows the count as the title, e.g. selecting two then deselecting one
     * gives "1"; deselecting the last item finishes the mode.
     */
    private void selectContact(ContactModel contact, int position) {
        if (mActionMode != null) {
            boolean isSelected = mAdapter.isItemSelected(contact);
            mAdapter.setItemSelected(contact, !isSelected);
            mAdapter.notifyItemChanged(position);
            final int selectedItemsCount = mAdapter.getSelectedCount();
            if (selectedItemsCount > 0) {
                mActionMode.setTitle(Integer.toString(selectedItemsCount));
            } else {
                mActionMode.finish();
            }
        }
    }

    private void showUndoSnackBar() {
        if (mDeletedContacts != null && mDeletedContacts.size() > 0) {
            final int size = mDeletedContacts.size();
            // The count picks the plural form and fills the message, e.g. 3 deleted contacts gives
            // the "other" form with 3 inserted.
            String message = getResources().getQuantityString(R.plurals.deleted_items, size, size);
            mSnackBar = Snackbar.make(mRootView, message, SNACK_BAR_DURATION);
            mSnackBar.setAction(R.string.undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    undoRemovingContacts();
                }
            });
            mSnackBar.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactAddFavoriteSuccessEvent(ContactAddFavoriteSuccessEvent event) {
        retrieveFavContactsFromContactManager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDeleteFavoriteSuccessEvent(ContactDeleteFavoriteSuccessEvent event) {
        retrieveFavContactsFromContactManager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactGetFavoritesEvent(ContactGetFavoritesEvent event) {
        updateFavorites(event.getContactModelList());
    }

    /**
     * A contact update while the app is in the background closes the selection mode; in the
     * foreground it stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUpdEvent(ContactUpdEvent contactUpdEvent) {
        Activity activity = getActivity();
        if (mActionMode != null && activity != null) {

            if (((OomaMobileApp) activity.getApplication()).isAppInBackground()) {
                mActionMode.finish();
            }
        }
    }

    /**
     * A null list is ignored; otherwise the data is replaced and the empty image shows only when
     * the adapter has no items.
     */
    private void updateFavorites(ArrayList<ContactModel> contacts) {
        if (contacts != null) {
            mContacts = contacts;
            mAdapter.setData(contacts);

            mEmptyView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void removeContact() {
        // Cloned because removeSelection below clears the adapter's set; the cast assumes
        // getSelectedItems returns a HashSet.
        mDeletedContacts = (HashSet<ContactModel>) mAdapter.getSelectedItems().clone();
        IContactsManager contactsManager = (IContactsManager) ServiceManager.getInstance().getManager("contacts");
        if (mDeletedContacts.size() > 0) {
            for (ContactModel contact : mDeletedContacts) {
                contactsManager.deleteContactFromFavoritesAsync(contact);
            }
            // Deletions are asynchronous, so the grid still shows the contacts until the
            // delete-success events cause a refetch.
            mAdapter.removeSelection();
            mActionMode.setTitle(Integer.toString(mAdapter.getSelectedCount()));
        }
    }

    private void undoRemovingContacts() {
        // Each re-add produces its own success event and refetch.
        if (mDeletedContacts != null && mDeletedContacts.size() > 0) {
            for (ContactModel contact : mDeletedContacts) {
                addFavoriteToContactManager(contact);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {

                // With RESULT_OK the picker is expected to return an intent carrying a
                // Parceler-wrapped contact under "contact_extra".
                Parcelable selectedContactsParcelable = data.getParcelableExtra("contact_extra");
                ContactModel selectedContact = Parcels.unwrap(selectedContactsParcelable);

                if (selectedContact != null) {
                    addFavoriteToContactManager(selectedContact);
                }
            } else {
                // Cleared on cancel so the next content request reloads normally; on success the
                // flag stays set and the add-success event drives the refresh.
                mIsPickContact = false;
            }
        }
    }

    private void addFavoriteToContactManager(ContactModel contact) {
        IContactsManager contactsManager = (IContactsManager) ServiceManager.getInstance().getManager("contacts");
        contactsManager.addContactToFavoritesAsync(contact);
    }
}
