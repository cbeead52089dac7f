/*
 * Builds MailViewModel from an email account repository, an email repository and a mail service.
 * The constructor stores the three providers. get() resolves them in that order and passes them to
 * newInstance, which builds a new view model on each call.
 */
package cn.galrelin.app.ui.mail;

import cn.galrelin.app.data.repository.EmailAccountRepository;
import cn.galrelin.app.data.repository.EmailRepository;
import cn.galrelin.app.domain.service.MailService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MailViewModel_Factory implements Factory<MailViewModel> {
  /**
   * Resolution is deferred until get(), so building this factory does not create the repositories
   * or the mail service.
   */
  private final Provider<EmailAccountRepository> accountRepoProvider;

  private final Provider<EmailRepository> emailRepoProvider;

  private final Provider<MailService> mailServiceProvider;

  public MailViewModel_Factory(Provider<EmailAccountRepository> accountRepoProvider,
      Provider<EmailRepository> emailRepoProvider, Provider<MailService> mailServiceProvider) {
    this.accountRepoProvider = accountRepoProvider;
    this.emailRepoProvider = emailRepoProvider;
    this.mailServiceProvider = mailServiceProvider;
  }

  @Override
  public MailViewModel get() {
    // Argument order is account repository, email repository, mail service, which matches
    // newInstance; each get() returns a distinct MailViewModel.
    return newInstance(accountRepoProvider.get(), emailRepoProvider.get(), mailServiceProvider.get());
  }

  public static MailViewModel_Factory create(
      Provider<EmailAccountRepository> accountRepoProvider,
      Provider<EmailRepository> emailRepoProvider,
      Provider<MailService> mailServiceProvider) {
    return new MailViewModel_Factory(accountRepoProvider, emailRepoProvider, mailServiceProvider);
  }

  /**
   * Bypasses the providers for callers that already hold the dependencies, and passes them on
   * unchanged.
   */
  public static MailViewModel newInstance(EmailAccountRepository accountRepo,
      EmailRepository emailRepo, MailService mailService) {
    return new MailViewModel(accountRepo, emailRepo, mailService);
  }
}
