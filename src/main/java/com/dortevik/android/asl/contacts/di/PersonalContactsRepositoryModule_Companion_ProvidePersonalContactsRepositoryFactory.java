/*
 * Exposes the PersonalContactsManager built by the companion object of
 * PersonalContactsRepositoryModule as a Dagger factory with no inputs. Since it has no state,
 * create returns one shared instance from InstanceHolder.
 */
package com.dortevik.android.asl.contacts.di;

import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PersonalContactsRepositoryModule_Companion_ProvidePersonalContactsRepositoryFactory implements Factory<PersonalContactsManager> {
  @Override
  public PersonalContactsManager get() {
    return providePersonalContactsRepository();
  }

  public static PersonalContactsRepositoryModule_Companion_ProvidePersonalContactsRepositoryFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static PersonalContactsManager providePersonalContactsRepository() {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get never yields null. How often a new manager is built depends on that module method.
    return Preconditions.checkNotNullFromProvides(PersonalContactsRepositoryModule.Companion.providePersonalContactsRepository());
  }

  private static final class InstanceHolder {
    private static final PersonalContactsRepositoryModule_Companion_ProvidePersonalContactsRepositoryFactory INSTANCE = new PersonalContactsRepositoryModule_Companion_ProvidePersonalContactsRepositoryFactory();
  }
}
