/*
 * Builds BookContactsRepositoryImpl objects for Dagger from six injected Provider objects, one per
 * constructor argument. The wiring code calls create once with the providers and then calls get
 * whenever it needs a repository. Each get resolves every provider in turn and hands the results
 * to newInstance, which calls the repository constructor. No repository is cached here, so two get
 * calls yield two distinct repositories. Whether any dependency is shared between them depends
 * only on how its provider is scoped.
 */
package com.dortevik.android.asl.bookcontacts.repository.book;

import com.dortevik.android.asl.bookcontacts.apis.PhoneBooksRemoteDataSource;
import com.dortevik.android.asl.bookcontacts.apis.book.BookContactsLocalDataSource;
import com.dortevik.android.asl.bookcontacts.apis.book.BookContactsRemoteDataSource;
import com.dortevik.android.asl.bookcontacts.mappers.LocalModelsMapper;
import com.dortevik.android.asl.bookcontacts.mappers.RemoteModelsMapper;
import com.dortevik.android.asl.bookcontacts.models.BookType;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookContactsRepositoryImpl_Factory implements Factory<BookContactsRepositoryImpl> {
  /**
   * Supplies the BookType that becomes the repository's first constructor argument; it is asked
   * again on every get.
   */
  private final Provider<BookType> bookTypeProvider;

  private final Provider<PhoneBooksRemoteDataSource> phoneBooksRemoteDataSourceProvider;

  private final Provider<BookContactsLocalDataSource> contactsLocalDataSourceProvider;

  private final Provider<BookContactsRemoteDataSource> contactsRemoteDataSourceProvider;

  private final Provider<LocalModelsMapper> localModelsMapperProvider;

  private final Provider<RemoteModelsMapper> remoteModelsMapperProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is resolved until get runs.
   */
  public BookContactsRepositoryImpl_Factory(Provider<BookType> bookTypeProvider,
      Provider<PhoneBooksRemoteDataSource> phoneBooksRemoteDataSourceProvider,
      Provider<BookContactsLocalDataSource> contactsLocalDataSourceProvider,
      Provider<BookContactsRemoteDataSource> contactsRemoteDataSourceProvider,
      Provider<LocalModelsMapper> localModelsMapperProvider,
      Provider<RemoteModelsMapper> remoteModelsMapperProvider) {
    this.bookTypeProvider = bookTypeProvider;
    this.phoneBooksRemoteDataSourceProvider = phoneBooksRemoteDataSourceProvider;
    this.contactsLocalDataSourceProvider = contactsLocalDataSourceProvider;
    this.contactsRemoteDataSourceProvider = contactsRemoteDataSourceProvider;
    this.localModelsMapperProvider = localModelsMapperProvider;
    this.remoteModelsMapperProvider = remoteModelsMapperProvider;
  }

  @Override
  public BookContactsRepositoryImpl get() {
    // Arguments are evaluated left to right, so the book type provider is asked first and the
    // remote models mapper last. If a provider throws, the later providers are not asked and no
    // repository is built.
    return newInstance(bookTypeProvider.get(), phoneBooksRemoteDataSourceProvider.get(), contactsLocalDataSourceProvider.get(), contactsRemoteDataSourceProvider.get(), localModelsMapperProvider.get(), remoteModelsMapperProvider.get());
  }

  /**
   * Returns a new factory on each call; the factory keeps no state beyond the six providers it
   * wraps.
   */
  public static BookContactsRepositoryImpl_Factory create(
      Provider<BookType> bookTypeProvider,
      Provider<PhoneBooksRemoteDataSource> phoneBooksRemoteDataSourceProvider,
      Provider<BookContactsLocalDataSource> contactsLocalDataSourceProvider,
      Provider<BookContactsRemoteDataSource> contactsRemoteDataSourceProvider,
      Provider<LocalModelsMapper> localModelsMapperProvider,
      Provider<RemoteModelsMapper> remoteModelsMapperProvider) {
    return new BookContactsRepositoryImpl_Factory(bookTypeProvider, phoneBooksRemoteDataSourceProvider, contactsLocalDataSourceProvider, contactsRemoteDataSourceProvider, localModelsMapperProvider, remoteModelsMapperProvider);
  }

  /**
   * Takes dependencies that are already resolved, so a caller holding them can build a repository
   * without any Provider; get delegates here.
   */
  public static BookContactsRepositoryImpl newInstance(BookType bookType,
      PhoneBooksRemoteDataSource phoneBooksRemoteDataSource,
      BookContactsLocalDataSource contactsLocalDataSource,
      BookContactsRemoteDataSource contactsRemoteDataSource, LocalModelsMapper localModelsMapper,
      RemoteModelsMapper remoteModelsMapper) {
    return new BookContactsRepositoryImpl(bookType, phoneBooksRemoteDataSource, contactsLocalDataSource, contactsRemoteDataSource, localModelsMapper, remoteModelsMapper);
  }
}
