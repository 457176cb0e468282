/*
 * Loads program settings from an XML file into one mutable object. The constructor first assigns
 * defaults, then walks the root's direct children and dispatches on each child's name (impressao,
 * email, backup, lote, fsda, extras), copying the text of recognised sub-elements through the
 * setters. Unknown elements are ignored, and a repeated element overrides earlier values, except
 * backup e-mails, which accumulate. Any exception, from a missing file, malformed XML or a
 * non-numeric number, is printed and stops parsing. Settings read before the failure are kept and
 * the rest stay at their defaults. Email(Config) reads the SMTP values and the read-receipt flag
 * from here.
 */
package ns;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public final class Config {

    /**
     * Defaults are assigned before parsing so they hold when the file is missing or an element is
     * absent. copias gets no default here and stays 0 unless impressao supplies a copias child.
     */
    public Config(String path) {
        this.setVisualiza("1");
        this.setEmailEnviar("0");
        this.setEmailDireto("0");
        this.setImprimir(1);
        this.setRetrato("1");
        SAXBuilder sb = new SAXBuilder();
        try {
            File xml = new File(path);
            Document d = sb.build(xml);
            Element config = d.getRootElement();
            // JDOM returns only the element children of the root, so the cast to Element below
            // holds. Anything other than the six recognised names is skipped.
            List dadosConfig = config.getChildren();
            Iterator i = dadosConfig.iterator();
            while (i.hasNext()) {
                Element elemento = (Element) i.next();
                if (elemento.getName().equals("impressao")) {
                    // Every sub-element is tested with getChild first because getChildText returns
                    // null for a missing child. An absent child therefore keeps the current value
                    // instead of storing null.
                    if (elemento.getChild("imprimir") != null) {
                        // parseInt gets the untrimmed text, so whitespace or non-digits throw, and
                        // parsing ends for every later element.
                        this.setImprimir(Integer.parseInt(elemento.getChildText("imprimir")));
                    }
                    if (elemento.getChild("visualiza") != null) {
                        this.setVisualiza(elemento.getChildText("visualiza"));
                    }
                    if (elemento.getChild("copias") != null) {
                        this.setCopias(elemento.getChildText("copias"));
                    }
                    // Evaluated after visualiza, so a missing or empty impressora forces visualiza
                    // back to "1" even if the file gave another value. Only a non-empty printer
                    // name is stored.
                    if (elemento.getChild("impressora") != null) {
                        if (elemento.getChildText("impressora").equals("")) {
                            this.setVisualiza("1");
                        } else {
                            this.setImpressora(elemento.getChildText("impressora"));
                        }
                    } else {
                        this.setVisualiza("1");
                    }
                    if (elemento.getChild("retrato") != null) {
                        this.setRetrato(elemento.getChildText("retrato"));
                    }
                } else if (elemento.getName().equals("email")) {
                    if (elemento.getChild("from") != null) {
                        this.setEmail(elemento.getChildText("from"));
                    }
                    if (elemento.getChild("enviar") != null) {
                        this.setEmailEnviar(elemento.getChildText("enviar"));
                    }
                    if (elemento.getChild("direto") != null) {
                        this.setEmailDireto(elemento.getChildText("direto"));
                    }
                    if (elemento.getChild("enviar_reimpressao") != null) {
                        this.setEmailEnviarReimpressao(elemento.getChildText("enviar_reimpressao"));
                    }
                    if (elemento.getChild("smtp_host") != null) {
                        this.setEmailSmtpHost(elemento.getChildText("smtp_host"));
                    }
                    if (elemento.getChild("smtp_user") != null) {
                        this.setEmailSmtpUser(elemento.getChildText("smtp_user"));
                    }
                    if (elemento.getChild("smtp_pass") != null) {
                        this.setEmailSmtpPass(elemento.getChildText("smtp_pass"));
                    }
                    if (elemento.getChild("smtp_port") != null) {
                        this.setEmailSmtpPort(elemento.getChildText("smtp_port"));
                    }
                    // Only the text "1" becomes "true"; any other present value, even "true",
                    // becomes "false". An absent smtp_ssl leaves the empty default, which
                    // Email(Config) treats as no change.
                    if (elemento.getChild("smtp_ssl") != null) {
                        if (elemento.getChildText("smtp_ssl").equals("1")) {
                            this.setEmailSmtpSSL("true");
                        } else {
                            this.setEmailSmtpSSL("false");
                        }
                    }
                    if (elemento.getChild("confirmacaoLeitura") != null) {
                        this.setEmailConfirmacaoLeitura(elemento.getChildText("confirmacaoLeitura"));
                    }
                } else if (elemento.getName().equals("backup")) {
                    List dadosBackup = elemento.getChildren();
                    Iterator iBackup = dadosBackup.iterator();
                    // Walks the backup children in document order. Several emails groups, or
                    // several backup elements, all append to the same list, while a later
                    // realizarBackup replaces an earlier one.
                    while (iBackup.hasNext()) {
                        Element eBackup = (Element) iBackup.next();
                        if (eBackup.getName().equals("emails")) {
                            List dadosEmails = eBackup.getChildren();
                            Iterator iEmails = dadosEmails.iterator();
                            while (iEmails.hasNext()) {
                                Element eEmails = (Element) iEmails.next();
                                if (eEmails.getText() != null) {
                                    // Each entry is lowercased and followed by a semicolon, so
                                    // entries A and B give "a;b;" with a trailing separator. An
                                    // empty entry adds a lone ";".
                                    this.backupEmails += eEmails.getText().toLowerCase() + ";";
                                }
                            }
                        } else if (eBackup.getName().equals("realizarBackup")) {
                            this.setRealizarBackup(eBackup.getText());
                        }
                    }
                } else if (elemento.getName().equals("lote")) {
                    // The whole element text is parsed untrimmed. A non-numeric value throws
                    // NumberFormatException, which ends parsing, leaves lote at 0 and leaves all
                    // later elements unread.
                    this.lote = Integer.parseInt(elemento.getText());
                } else if (elemento.getName().equals("fsda")) {
                    this.setFsda(elemento.getText());
                } else if (elemento.getName().equals("extras")) {
                    if (elemento.getChild("obsCanhoto") != null) {
                        this.setExtrasObsCanhoto(elemento.getChildText("obsCanhoto"));
                    }
                    if (elemento.getChild("mostrarCabecalho") != null) {
                        this.setExtrasMostrarCabecalho(elemento.getChildText("mostrarCabecalho"));
                    }
                    if (elemento.getChild("mostrarCodigoBarras") != null) {
                        this.setExtrasMostrarCodigoBarras(elemento.getChildText("mostrarCodigoBarras"));
                    }
                }
            }
        } catch (Exception e) {
            // Only the exception message is printed, and the caller still gets the partly filled
            // object.
            System.out.println(e.getMessage());
        }
    }
    /**
     * Initialised to 1 and set to 1 again by the constructor; only an impressao/imprimir element
     * changes it.
     */
    private int imprimir = 1;
    private String visualiza;
    private int copias;
    private String impressora;
    private String retrato;
    private String email;
    private String emailEnviar;
    private String emailDireto;
    private String emailEnviarReimpressao = "1";
    /**
     * The SMTP fields start as empty strings rather than null, so equals checks on them work
     * before any setter runs. An empty value means the file did not supply it.
     */
    private String emailSmtpHost = "";
    private String emailSmtpUser = "";
    private String emailSmtpPass = "";
    private String emailSmtpPort = "";
    private String emailSmtpSSL = "";
    private String emailConfirmacaoLeitura = "";
    private String realizarBackup = "";
    /**
     * Starts empty so the constructor's += appends to "". Without the initialiser the first append
     * would begin with the text "null".
     */
    private String backupEmails = "";
    private int lote = 0;
    private String extrasObsCanhoto = "0";
    private String extrasMostrarCabecalho = "1";
    private String fsda = "0";
    private String extrasMostrarCodigoBarras = "1";

    public String getVisualiza() {
        return visualiza;
    }

    public void setVisualiza(String visualiza) {
        this.visualiza = visualiza;
    }

    public int getCopias() {
        return copias;
    }

    /**
     * Blank or whitespace-only text gives 1 copy. Otherwise the untrimmed text is parsed, so "3"
     * gives 3 while " 3" throws NumberFormatException, and null throws NullPointerException.
     */
    public void setCopias(String copias) {
        if (!copias.trim().equals("")) {
            this.setCopias(Integer.parseInt(copias));
        } else {
            this.setCopias(1);
        }
    }

    public String getImpressora() {
        return impressora;
    }

    public void setImpressora(String impressora) {
        this.impressora = impressora;
    }

    /**
     * Stores the count as given, with no range check; zero or negative values are accepted.
     */
    public void setCopias(int copias) {
        this.copias = copias;
    }

    public String getEmailEnviar() {
        return emailEnviar;
    }

    public void setEmailEnviar(String emailEnviar) {
        this.emailEnviar = emailEnviar;
    }

    public String getEmailDireto() {
        return emailDireto;
    }

    public void setEmailDireto(String emailDireto) {
        this.emailDireto = emailDireto;
    }

    /**
     * @return the backupEmails
     */
    public String getBackupEmails() {
        return backupEmails;
    }

    /**
     * @param backupEmails the backupEmails to set
     */
    public void setBackupEmails(String backupEmails) {
        this.backupEmails = backupEmails;
    }

    /**
     * @return the realizarBackup
     */
    public String getRealizarBackup() {
        return realizarBackup;
    }

    /**
     * @param realizarBackup the realizarBackup to set
     */
    public void setRealizarBackup(String realizarBackup) {
        this.realizarBackup = realizarBackup;
    }

    /**
     * @return the lote
     */
    public int getLote() {
        return lote;
    }

    /**
     * @param lote the lote to set
     */
    public void setLote(int lote) {
        this.lote = lote;
    }

    /**
     * @return the emailSmtpHost
     */
    public String getEmailSmtpHost() {
        return emailSmtpHost;
    }

    /**
     * @param emailSmtpHost the emailSmtpHost to set
     */
    public void setEmailSmtpHost(String emailSmtpHost) {
        this.emailSmtpHost = emailSmtpHost;
    }

    /**
     * @return the emailSmtpUser
     */
    public String getEmailSmtpUser() {
        return emailSmtpUser;
    }

    /**
     * @param emailSmtpUser the emailSmtpUser to set
     */
    public void setEmailSmtpUser(String emailSmtpUser) {
        this.emailSmtpUser = emailSmtpUser;
    }

    /**
     * @return the emailSmtpPass
     */
    public String getEmailSmtpPass() {
        return emailSmtpPass;
    }

    /**
     * @param emailSmtpPass the emailSmtpPass to set
     */
    public void setEmailSmtpPass(String emailSmtpPass) {
        // The stored value is rebuilt from a hyphen-separated list of decimal byte values. Each
        // piece goes through Byte.valueOf, so it must be a whole number in -128..127, and the
        // collected bytes become the stored String using the platform default charset. An empty
        // argument stores "", null throws NullPointerException, and a bad piece throws
        // NumberFormatException before anything is stored.
        if (!emailSmtpPass.equals("")) {
            // split drops trailing empty pieces but keeps inner ones, so a doubled hyphen yields
            // an empty piece that Byte.valueOf rejects.
            String[] a = emailSmtpPass.split("-");
            byte[] b = new byte[a.length];
            for (int i = 0; i < a.length; i++) {
                b[i] = Byte.valueOf(a[i]);
            }
            String senha = new String(b);
            this.emailSmtpPass = senha;
        } else {
            this.emailSmtpPass = "";
        }
    }

    /**
     * @return the emailSmtpPort
     */
    public String getEmailSmtpPort() {
        return emailSmtpPort;
    }

    /**
     * @param emailSmtpPort the emailSmtpPort to set
     */
    public void setEmailSmtpPort(String emailSmtpPort) {
        this.emailSmtpPort = emailSmtpPort;
    }

    /**
     * @return the extrasObsCanhoto
     */
    public String getExtrasObsCanhoto() {
        return extrasObsCanhoto;
    }

    /**
     * @param extrasObsCanhoto the extrasObsCanhoto to set
     */
    public void setExtrasObsCanhoto(String extrasObsCanhoto) {
        this.extrasObsCanhoto = extrasObsCanhoto;
    }

    /**
     * @return the emailSmtpSSL
     */
    public String getEmailSmtpSSL() {
        return emailSmtpSSL;
    }

    /**
     * @param emailSmtpSSL the emailSmtpSSL to set
     */
    public void setEmailSmtpSSL(String emailSmtpSSL) {
        this.emailSmtpSSL = emailSmtpSSL;
    }

    /**
     * @return the imprimir
     */
    public int getImprimir() {
        return imprimir;
    }

    /**
     * @param imprimir the imprimir to set
     */
    public void setImprimir(int imprimir) {
        this.imprimir = imprimir;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the extrasMostrarCabecalho
     */
    public String getExtrasMostrarCabecalho() {
        return extrasMostrarCabecalho;
    }

    /**
     * @param extrasMostrarCabecalho the extrasMostrarCabecalho to set
     */
    public void setExtrasMostrarCabecalho(String extrasMostrarCabecalho) {
        this.extrasMostrarCabecalho = extrasMostrarCabecalho;
    }

    /**
     * @return the fsda
     */
    public String getFsda() {
        return fsda;
    }

    /**
     * @param fsda the fsda to set
     */
    public void setFsda(String fsda) {
        this.fsda = fsda;
    }

    /**
     * @return the emailEnviarReimpressao
     */
    public String getEmailEnviarReimpressao() {
        return emailEnviarReimpressao;
    }

    /**
     * @param emailEnviarReimpressao the emailEnviarReimpressao to set
     */
    public void setEmailEnviarReimpressao(String emailEnviarReimpressao) {
        this.emailEnviarReimpressao = emailEnviarReimpressao;
    }

    /**
     * @return the emailConfirmacaoLeitura
     */
    public String getEmailConfirmacaoLeitura() {
        return emailConfirmacaoLeitura;
    }

    /**
     * @param emailConfirmacaoLeitura the emailConfirmacaoLeitura to set
     */
    public void setEmailConfirmacaoLeitura(String emailConfirmacaoLeitura) {
        this.emailConfirmacaoLeitura = emailConfirmacaoLeitura;
    }

    /**
     * @return the retrato
     */
    public String getRetrato() {
        return retrato;
    }

    /**
     * @param retrato the retrato to set
     */
    public void setRetrato(String retrato) {
        this.retrato = retrato;
    }

    /**
     * @return the extrasMostrarCodigoBarras
     */
    public String getExtrasMostrarCodigoBarras() {
        return extrasMostrarCodigoBarras;
    }

    /**
     * @param extrasMostrarCodigoBarras the extrasMostrarCodigoBarras to set
     */
    public void setExtrasMostrarCodigoBarras(String extrasMostrarCodigoBarras) {
        this.extrasMostrarCodigoBarras = extrasMostrarCodigoBarras;
    }
}
