/*
 * Builds a plain-text mail from the configured sender address to the one configured recipient and
 * passes it to Spring's mail sender.
 */
package de.braretix.onx.mail.business;

import de.braretix.onx.container.shared.model.TenantId;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Service;

/**
 * Mails the results of imports to the configured recipient.
 */
@Service
public class ImportResultMailService {
    private final JavaMailSender _mailSender;
    private final String _from;
    private final String _recipient;

    /**
     * Both addresses come from properties without defaults, so they must be set for this service
     * to be created.
     */
    public ImportResultMailService(
        final JavaMailSender mailSender,
        @Value("${import.mail.from}") final String from,
        @Value("${import.mail.recipient}") final String recipient) {
        _mailSender = mailSender;
        _from = from;
        _recipient = recipient;
    }

    public void notifyImportFailed(final String message, final TenantId tenantId) {
        final SimpleMailMessage mail = new SimpleMailMessage();
        mail.setFrom(_from);
        mail.setTo(_recipient);
        // The tenant id appears through its toString in both subject and body; the failure message
        // follows a blank line.
        mail.setSubject("Import failed for tenant " + tenantId);
        mail.setText("The import into tenant " + tenantId + " failed:\n\n" + message);
        // Send failures are not caught here and reach the caller.
        _mailSender.send(mail);
    }
}
