/*
 * Checks how Config reads a config.xml: the defaults it gives when the file or its elements are
 * absent, the rule that ties visualiza to impressora, backup addresses gathered across blocks, and
 * the smtp values. Each case writes its own config.xml into a fresh JUnit temp folder through
 * config, so the cases share no file.
 */
package ns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path dir;

    /**
     * Wraps the given body in a config root and overwrites the same file on each call, so one test
     * can build several Config objects in turn.
     */
    private Config config(String corpo) throws Exception {
        Path p = dir.resolve("config.xml");
        Files.writeString(p, "<config>" + corpo + "</config>");
        return new Config(p.toString());
    }

    @Test
    void padroesQuandoOArquivoOuOsElementosFaltam() throws Exception {
        // A path that does not exist and an empty root must give the same defaults, so a missing
        // file behaves like a bare one.
        for (Config c : new Config[]{new Config(dir.resolve("nao-existe.xml").toString()), config("")}) {
            assertEquals(1, c.getImprimir());
            assertEquals("1", c.getVisualiza());
            assertEquals("0", c.getEmailEnviar());
            assertEquals("0", c.getEmailDireto());
            assertEquals("1", c.getEmailEnviarReimpressao());
            assertEquals("1", c.getRetrato());
            assertEquals(0, c.getCopias());
            assertEquals(0, c.getLote());
            assertEquals("", c.getEmailSmtpHost());
            assertEquals("", c.getEmailSmtpSSL());
            assertEquals("", c.getBackupEmails());
            assertEquals("0", c.getExtrasObsCanhoto());
            assertEquals("1", c.getExtrasMostrarCabecalho());
            assertEquals("1", c.getExtrasMostrarCodigoBarras());
            assertEquals("0", c.getFsda());
        }
    }

    @Test
    void impressoraVaziaOuAusenteForcaVisualizacao() throws Exception {
        // With a printer named, visualiza 0 and copias 2 are kept as given.
        Config c = config("<impressao><imprimir>1</imprimir><visualiza>0</visualiza><copias>2</copias>"
                + "<impressora>PDF</impressora></impressao>");
        assertEquals("0", c.getVisualiza());
        assertEquals("PDF", c.getImpressora());
        assertEquals(2, c.getCopias());
        // An empty or absent impressora turns visualiza back to 1 even though 0 was asked for.
        assertEquals("1", config("<impressao><visualiza>0</visualiza><impressora></impressora></impressao>").getVisualiza());
        assertEquals("1", config("<impressao><visualiza>0</visualiza></impressao>").getVisualiza());
        // Blank copias text reads as 1, while an absent copias element gives 0 in the defaults
        // case.
        assertEquals(1, config("<impressao><copias> </copias></impressao>").getCopias());
    }

    @Test
    void emailsDeBackupSeAcumulam() throws Exception {
        // The second backup block adds its address to those of the first; the first address comes
        // back lowercased and every address ends with a semicolon.
        Config c = config("<backup><realizarBackup>1</realizarBackup><emails><email>A@x.example</email>"
                + "<email>b@x.example</email></emails></backup><backup><emails><email>c@x.example</email></emails></backup>");
        assertEquals("a@x.example;b@x.example;c@x.example;", c.getBackupEmails());
        assertEquals("1", c.getRealizarBackup());
    }

    @Test
    void smtpSslESenhaEmListaDeBytes() throws Exception {
        // smtp_ssl 1 reads as the text true, and the password is written as a dash-separated list
        // of byte values that comes back as text.
        Config c = config("<email><smtp_ssl>1</smtp_ssl><smtp_pass>115-101-110-104-97</smtp_pass></email>");
        assertEquals("true", c.getEmailSmtpSSL());
        assertEquals("senha", c.getEmailSmtpPass());
        // Only 1 turns SSL on; the word true gives false.
        assertEquals("false", config("<email><smtp_ssl>true</smtp_ssl></email>").getEmailSmtpSSL());
        // a bad byte stops the reading: what follows keeps its default
        c = config("<email><smtp_pass>300</smtp_pass><smtp_port>25</smtp_port></email><lote>1</lote>");
        // 300 does not fit in a byte; the stop reaches past the email block, since lote, a sibling
        // element, also stays 0.
        assertEquals("", c.getEmailSmtpPass());
        assertEquals("", c.getEmailSmtpPort());
        assertEquals(0, c.getLote());
    }
}
