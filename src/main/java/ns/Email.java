/*
 * Sends one invoice message over SMTP. The caller sets recipients, document data and two
 * attachment paths through the setters, optionally loads server settings through Email(Config),
 * then calls enviarEmail. enviarEmail builds an HTML body with both files attached and sends it to
 * every address as BCC. Sender, server, credentials, port, STARTTLS choice and the read-receipt
 * flag are static, so settings loaded by one instance apply to every later one. Send failures are
 * logged through ArquivoLog and printed rather than thrown.
 */
package ns;

import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JOptionPane;

public class Email {

    /**
     * Holds semicolon-separated addresses. It has no default, so it must be set before
     * enviarEmail, which calls equals on it.
     */
    private String destinatario;
    /**
     * Holds the full path of the first attachment. enviarEmail shows the recipient only the text
     * after the last backslash or slash as the file name.
     */
    private String anexo;
    private String anexoPDF;
    private String numeroDocumento;
    private String dataEmissao;
    private String chaveAcesso;
    private String nomeEmitente;
    private String razaoEmitente;
    /**
     * When true, a successful send with a non-empty destinatario opens a modal Swing dialog, which
     * blocks the calling thread until dismissed.
     */
    private boolean verMSG;
    /**
     * These settings are static, so every setter below changes them for all Email instances. They
     * keep the built-in defaults until an Email(Config) call with complete SMTP values replaces
     * them.
     */
    private static String EMAIL = "nfe@mailer.example";
    private static String SMTP_HOST_NAME = "mail.mailer.example";
    private static String SMTP_AUTH_USER = "nfe@mailer.example";
    private static String SMTP_AUTH_PASS = "SMTP_PASSWORD_PLACEHOLDER";
    private static String SMTP_PORT = "587";
    private static String SMTP_STARTTLS_ENABLE = "false";
    /**
     * Static read-receipt switch, changed only by Email(Config) and read by every later
     * enviarEmail.
     */
    private static boolean CONFIRMACAO_LEITURA = false;

    public Email() {
    }

    /**
     * Carrega as configurações de envio a partir do Config
     *
     * @param config
     */
    public Email(Config config) {
        // Host, user and password must all be non-empty before any server setting is replaced.
        // Otherwise the built-in defaults, or values left by an earlier Email(Config), remain.
        if (!config.getEmailSmtpHost().equals("") && !config.getEmailSmtpUser().equals("") && !config.getEmailSmtpPass().equals("")) {
            // The sender falls back to the SMTP user when the configured from address is empty.
            if (!config.getEmail().equals("")) {
                this.setEMAIL(config.getEmail());
            } else {
                this.setEMAIL(config.getEmailSmtpUser());
            }
            this.setSMTP_HOST_NAME(config.getEmailSmtpHost());
            // Only the login name is lowercased; the sender address keeps its case.
            this.setSMTP_AUTH_USER(config.getEmailSmtpUser().toLowerCase());
            this.setSMTP_AUTH_PASS(config.getEmailSmtpPass());

            // An empty port or SSL value keeps the current static setting instead of clearing it.
            if (!config.getEmailSmtpPort().equals("")) {
                this.setSMTP_PORT(config.getEmailSmtpPort());
            }

            if (!config.getEmailSmtpSSL().equals("")) {
                this.setSMTP_STARTTLS_ENABLE(config.getEmailSmtpSSL());
            }
        }
        // Read receipts are switched on only when the flag is "1" and the sender is not the
        // built-in default address. If the flag is "1" but the sender is the default, the static
        // flag keeps whatever value an earlier instance left.
        if (config.getEmailConfirmacaoLeitura().equals("1")) {
            if (!this.getEMAIL().equals("nfe@mailer.example")) {
                CONFIRMACAO_LEITURA = true;
            }
        } else {
            CONFIRMACAO_LEITURA = false;
        }
    }
    /**
     * Defaults to empty, unlike destinatario, so a message can be sent without backup recipients.
     */
    private String destinatariosBackup = "";

    /**
     * Hands the stored user and password to the JavaMail Session when the server asks for
     * authentication. The no-argument constructor leaves both null.
     */
    public class Autenticador extends Authenticator {

        private String user;
        private String senha;

        public Autenticador() {
        }

        public Autenticador(String user, String senha) {
            this.user = user;
            this.senha = senha;
        }

        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(user, senha);
        }
    }

    /**
     * destinatario, anexo and anexoPDF must be non-null, since each is used with equals or
     * substring before anything is sent.
     */
    public void enviarEmail() {

        Properties props = new Properties();

        // The STARTTLS path sets neither port nor auth properties because it connects explicitly
        // below with host, port, user and password. The plain path sets them for Transport.send.
        if (this.getSMTP_STARTTLS_ENABLE().equals("true")) {
            // This system property is JVM-wide and turns on SSL handshake tracing for the rest of
            // the process.
            System.setProperty("javax.net.debug", "ssl,handshake");
            props.put("mail.smtp.host", this.getSMTP_HOST_NAME()); // set smtp
            props.put("mail.smtp.starttls.enable", "true");
        } else {
            props.put("mail.transport.protocol", "smtp");
            props.put("mail.smtp.host", this.getSMTP_HOST_NAME()); // set smtp
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.port", this.getSMTP_PORT());
        }

        // Socket read timeout in milliseconds, so a silent server is abandoned after 30 seconds.
        props.put("mail.smtp.timeout", 30000);
        // This is also JVM-wide and sets the default charset JavaMail uses for text parts in every
        // later message.
        System.setProperty("mail.mime.charset", "ISO-8859-1");
        Session session = Session.getInstance(props, new Autenticador(this.getSMTP_AUTH_USER(), this.getSMTP_AUTH_PASS()));
        MimeMessage msg = new MimeMessage(session);
        try {
            String nomeEmail = "";
            // With the built-in default sender the display name is "no-reply"; any other sender
            // shows nomeEmitente.
            if (!this.getEMAIL().equals("nfe@mailer.example")) {
                nomeEmail = this.getNomeEmitente();
            }else{
                nomeEmail = "no-reply";
            }

            msg.setFrom(new InternetAddress(nomeEmail + " <" + this.getEMAIL() + ">"));
            int quantDest = 0;
            // This first pass only counts. With destinatario "a;b" and destinatariosBackup "c;",
            // split gives 2 and 1 pieces, because it drops trailing empty strings, so the array
            // holds 3.
            if (!this.getDestinatario().equals("")) {
                String[] dest = this.getDestinatario().split(";");
                quantDest = dest.length;
            }
            int quantDestBackup = 0;
            if (!this.getDestinatariosBackup().equals("")) {
                String[] destBackup = this.getDestinatariosBackup().split(";");
                quantDestBackup = destBackup.length;
            }

            InternetAddress[] address = new InternetAddress[quantDestBackup + quantDest];

            int x = 0;
            if (!this.getDestinatario().equals("")) {
                String[] dest = this.getDestinatario().split(";");
                for (int i = 0; i < dest.length; i++) {
                    // Empty pieces from doubled separators are skipped, and x counts only the
                    // addresses actually stored.
                    if (!dest[i].equals("")) {
                        address[x] = new InternetAddress(dest[i].toLowerCase());
                        x++;
                    }
                }
            }

            if (!this.getDestinatariosBackup().equals("")) {
                String[] destBackup = this.getDestinatariosBackup().split(";");
                for (int i = 0; i < destBackup.length; i++) {
                    if (!destBackup[i].equals("")) {
                        address[x] = new InternetAddress(destBackup[i].toLowerCase());
                        x++;
                    }
                }
            }

            // Empty pieces were counted above but not stored, so the array keeps only the x
            // addresses. All recipients, main and backup, go in BCC, so none sees the others'
            // addresses.
            address = Arrays.copyOf(address, x);
            msg.setRecipients(Message.RecipientType.BCC, address);
            msg.setSentDate(new Date());
            msg.setSubject("NF-e nº " + this.getNumeroDocumento() + " | Arquivo | " + this.getNomeEmitente());
            String nome = this.getAnexo();
            // The display name is the text after the last backslash or slash, so "pasta\nota.xml"
            // and "pasta/nota.xml" give "nota.xml". With neither, lastIndexOf returns -1 and the
            // whole path is kept.
            nome = nome.substring(Math.max(nome.lastIndexOf("\\"), nome.lastIndexOf("/")) + 1);
            String nomePDF = this.getAnexoPDF();
            nomePDF = nomePDF.substring(Math.max(nomePDF.lastIndexOf("\\"), nomePDF.lastIndexOf("/")) + 1);

            BodyPart messageBodyPart = new MimeBodyPart();
            // fill message
            messageBodyPart.setContent("<div style=\"font-family:Tahoma;\">"
                    + "Prezado Cliente <br/>"
                    + " Segue anexo o Arquivo Eletrônico:<br/>"
                    + "("+nome+")<br/><br/>"
                    + "<b>Nota Fiscal nº:</b> " + this.getNumeroDocumento() + "<br/>"
                    + "<b>Emitida em:</b> " + this.getDataEmissao() + "<br/>"
                    + "<b>Chave de acesso:</b> " + this.getChaveAcesso() + "<br/><br/>"
                    + "Atenciosamente,<br/>"
                    + " " + getNomeEmitente() + "<br/>"
                    + " " + this.getRazaoEmitente()
                    + "</div>"
                    + "<div style=\"font-family:Tahoma; font-size:10px; margin-top:10px; padding:10px; background:#CCC;\">E-mail gerado automaticamente, por favor não responda.</div>", "text/html");

            // Part order is the HTML body, then anexo, then anexoPDF.
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            // add attachments
            messageBodyPart = new MimeBodyPart();
            // set file
            DataSource source = new FileDataSource(this.getAnexo());
            messageBodyPart.setDataHandler(new DataHandler(source));
            messageBodyPart.setFileName(nome);
            multipart.addBodyPart(messageBodyPart);

            messageBodyPart = new MimeBodyPart();
            // set file
            DataSource sourcePDF = new FileDataSource(this.getAnexoPDF());
            messageBodyPart.setDataHandler(new DataHandler(sourcePDF));
            messageBodyPart.setFileName(nomePDF);
            multipart.addBodyPart(messageBodyPart);

            msg.setContent(multipart);

            if (CONFIRMACAO_LEITURA) {
                msg.setHeader("Disposition-Notification-To", nomeEmail + " <" + this.getEMAIL() + ">");
            }

            if (this.getSMTP_STARTTLS_ENABLE().equals("true")) {

                try {
                    Transport tr = session.getTransport("smtp");
                    // The port is parsed here, so a non-numeric value throws
                    // NumberFormatException, which the catch below logs like any send failure.
                    tr.connect(this.getSMTP_HOST_NAME(), Integer.parseInt(this.getSMTP_PORT()), this.getSMTP_AUTH_USER(), this.getSMTP_AUTH_PASS());
                    // Transport.sendMessage does not update headers itself, unlike Transport.send,
                    // so saveChanges must come first.
                    msg.saveChanges();
                    tr.sendMessage(msg, msg.getAllRecipients());
                    tr.close();
                    // The dialog lists only destinatario; backup recipients are never shown.
                    if (this.isVerMSG() && !this.getDestinatario().equals("")) {
                        JOptionPane.showMessageDialog(null, "Nota Fiscal Enviada para: " + this.getDestinatario(), "", JOptionPane.INFORMATION_MESSAGE);
                    }
                } catch (Exception e) {
                    // The last stack element is the outermost frame of the failure.
                    String erro = e.getMessage() + " \n" + e.getStackTrace()[e.getStackTrace().length - 1].toString();
                    // This is logged under the default NSNFeLog_ prefix, not the per-key name used
                    // by the outer catches.
                    ArquivoLog.gravar(new DiretorioAtual().getApplicationPath(), erro);
                    System.out.println(e.getMessage());
                }

            } else {

                // In the plain path nothing is sent, and no dialog appears, when there are no
                // recipients. Transport.send calls saveChanges itself and logs in through the
                // session's Autenticator, since mail.smtp.auth is true.
                if (address.length > 0) {
                    // Send the message
                    Transport.send(msg);
                    if (this.isVerMSG() && !this.getDestinatario().equals("")) {
                        JOptionPane.showMessageDialog(null, "Nota Fiscal Enviada para: " + this.getDestinatario(), "", JOptionPane.INFORMATION_MESSAGE);
                    }
                }

            }


        } catch (AddressException e) {
            // The log is named NSNFeLog_EMAIL_ plus the access key plus the timestamp. Runtime
            // exceptions, such as a null attachment path, are not caught here and reach the
            // caller.
            String erro = "Erro E-mail (1): \n\n" + e.getMessage() + "\n" + e.getStackTrace()[e.getStackTrace().length - 1].toString();
            ArquivoLog.gravar(new DiretorioAtual().getApplicationPath(), erro, "NSNFeLog_EMAIL_" + this.getChaveAcesso());
            System.out.println(e.getMessage());
        } catch (MessagingException e) {
            String erro = "Erro E-mail (2): \n\n" + e.getMessage() + "\n" + e.getStackTrace()[e.getStackTrace().length - 1].toString();
            ArquivoLog.gravar(new DiretorioAtual().getApplicationPath(), erro, "NSNFeLog_EMAIL_" + this.getChaveAcesso());
            System.out.println(e.getMessage());
        }
    }

    /**
     * @return the destinatario
     */
    public String getDestinatario() {
        return destinatario;
    }

    /**
     * @param destinatario the destinatario to set
     */
    public void setDestinatario(String destinatario) {
        this.destinatario = destinatario;
    }

    /**
     * @return the anexo
     */
    public String getAnexo() {
        return anexo;
    }

    /**
     * @param anexo the anexo to set
     */
    public void setAnexo(String anexo) {
        this.anexo = anexo;
    }

    /**
     * @return the numeroDocumento
     */
    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    /**
     * @param numeroDocumento the numeroDocumento to set
     */
    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    /**
     * @return the dataEmissao
     */
    public String getDataEmissao() {
        return dataEmissao;
    }

    /**
     * @param dataEmissao the dataEmissao to set
     */
    public void setDataEmissao(String dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    /**
     * @return the chaveAcesso
     */
    public String getChaveAcesso() {
        return chaveAcesso;
    }

    /**
     * @param chaveAcesso the chaveAcesso to set
     */
    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    /**
     * @return the nomeEmitente
     */
    public String getNomeEmitente() {
        return nomeEmitente;
    }

    /**
     * @param nomeEmitente the nomeEmitente to set
     */
    public void setNomeEmitente(String nomeEmitente) {
        this.nomeEmitente = nomeEmitente;
    }

    /**
     * @return the anexoPDF
     */
    public String getAnexoPDF() {
        return anexoPDF;
    }

    /**
     * @param anexoPDF the anexoPDF to set
     */
    public void setAnexoPDF(String anexoPDF) {
        this.anexoPDF = anexoPDF;
    }

    /**
     * @return the destinatariosBackup
     */
    public String getDestinatariosBackup() {
        return destinatariosBackup;
    }

    /**
     * @param destinatariosBackup the destinatariosBackup to set
     */
    public void setDestinatariosBackup(String destinatariosBackup) {
        this.destinatariosBackup = destinatariosBackup;
    }

    /**
     * @return the verMSG
     */
    public boolean isVerMSG() {
        return verMSG;
    }

    /**
     * @param verMSG the verMSG to set
     */
    public void setVerMSG(boolean verMSG) {
        this.verMSG = verMSG;
    }

    /**
     * @return the SMTP_PORT
     */
    public static String getSMTP_PORT() {
        return SMTP_PORT;
    }

    /**
     * @param aSMTP_PORT the SMTP_PORT to set
     */
    public static void setSMTP_PORT(String aSMTP_PORT) {
        SMTP_PORT = aSMTP_PORT;
    }

    /**
     * @return the SMTP_HOST_NAME
     */
    public static String getSMTP_HOST_NAME() {
        return SMTP_HOST_NAME;
    }

    /**
     * @param aSMTP_HOST_NAME the SMTP_HOST_NAME to set
     */
    public static void setSMTP_HOST_NAME(String aSMTP_HOST_NAME) {
        SMTP_HOST_NAME = aSMTP_HOST_NAME;
    }

    /**
     * @return the SMTP_AUTH_USER
     */
    public static String getSMTP_AUTH_USER() {
        return SMTP_AUTH_USER;
    }

    /**
     * @param aSMTP_AUTH_USER the SMTP_AUTH_USER to set
     */
    public static void setSMTP_AUTH_USER(String aSMTP_AUTH_USER) {
        SMTP_AUTH_USER = aSMTP_AUTH_USER;
    }

    /**
     * @return the SMTP_AUTH_PASS
     */
    public static String getSMTP_AUTH_PASS() {
        return SMTP_AUTH_PASS;
    }

    /**
     * @param aSMTP_AUTH_PASS the SMTP_AUTH_PASS to set
     */
    public static void setSMTP_AUTH_PASS(String aSMTP_AUTH_PASS) {
        SMTP_AUTH_PASS = aSMTP_AUTH_PASS;
    }

    /**
     * @return the SMTP_STARTTLS_ENABLE
     */
    public static String getSMTP_STARTTLS_ENABLE() {
        return SMTP_STARTTLS_ENABLE;
    }

    /**
     * @param aSMTP_STARTTLS_ENABLE the SMTP_STARTTLS_ENABLE to set
     */
    public static void setSMTP_STARTTLS_ENABLE(String aSMTP_STARTTLS_ENABLE) {
        SMTP_STARTTLS_ENABLE = aSMTP_STARTTLS_ENABLE;
    }

    /**
     * @return the EMAIL
     */
    public static String getEMAIL() {
        return EMAIL;
    }

    /**
     * @param aEMAIL the EMAIL to set
     */
    public static void setEMAIL(String aEMAIL) {
        EMAIL = aEMAIL;
    }

    /**
     * @return the razaoEmitente
     */
    public String getRazaoEmitente() {
        return razaoEmitente;
    }

    /**
     * @param razaoEmitente the razaoEmitente to set
     */
    public void setRazaoEmitente(String razaoEmitente) {
        this.razaoEmitente = razaoEmitente;
    }
}
