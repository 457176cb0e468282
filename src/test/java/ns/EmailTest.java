/*
 * Checks the mail sent after a DANFE is made, using a GreenMail SMTP server started once for the
 * class and emptied before each case. Most cases run the program in its own process through
 * Ambiente and then count the messages per mailbox. One case runs LerXML in this JVM so that it
 * can close the preview window and see that the mail goes out at that moment.
 */
package ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

class EmailTest {
    static GreenMail servidor;

    @BeforeAll
    static void iniciar() {
        // dynamicPort picks a free port, so ambiente must copy the real port into the config.
        servidor = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        servidor.start();
        // Registers the sender account with its password on the test server.
        servidor.setUser("nfe@ferragens.example", "senha");
    }

    @AfterAll
    static void parar() {
        servidor.stop();
    }

    @BeforeEach
    void limpar() throws Exception {
        // Messages from earlier cases would otherwise break the counts and the index 0 lookups.
        servidor.purgeEmailFromAllMailboxes();
    }

    /** The example config pointed at the test server, with enviar 1, direto 1 and backup on. */
    private static Ambiente ambiente(Path dir) throws Exception {
        Ambiente a = new Ambiente(dir);
        // Replaces the example's SMTP port with the server's port and turns on both sending and
        // backup, the base that each case then changes.
        a.config = a.config.replace("<smtp_port>3025", "<smtp_port>" + servidor.getSmtp().getPort())
                .replace("<enviar>0", "<enviar>1").replace("<realizarBackup>0", "<realizarBackup>1");
        return a;
    }

    /** Messages in the mailbox of one address: every recipient goes in BCC, not in a header. */
    private static int recebidas(String endereco) throws Exception {
        GreenMailUser u = servidor.getUserManager().getUserByEmail(endereco);
        // A user that has never received mail does not exist on the server yet, so it counts as 0.
        return u == null ? 0 : servidor.getManagers().getImapHostManager().getInbox(u).getMessageCount();
    }

    private static void conferirMensagem(MimeMessage m) throws Exception {
        assertTrue(m.getSubject().contains("001234") && m.getSubject().contains("FERRAGENS EXEMPLO"), m.getSubject());
        MimeMultipart partes = (MimeMultipart) m.getContent();
        // Three parts are expected, and only parts 1 and 2 are checked: the XML and then the PDF,
        // each named by the key.
        assertEquals(3, partes.getCount());
        assertEquals(Ambiente.CHAVE + "-procNFe.xml", partes.getBodyPart(1).getFileName());
        assertEquals(Ambiente.CHAVE + "-procNfe.pdf", partes.getBodyPart(2).getFileName());
        // The size check ensures the PDF attachment has real content and is not an empty file.
        assertTrue(partes.getBodyPart(2).getSize() > 1000);
    }

    @Test
    void depoisDoLoteXmlEPdfVaoAoClienteEAoBackup(@TempDir Path dir) throws Exception {
        Ambiente a = ambiente(dir);
        assertEquals(0, a.executar(""));
        assertEquals(1, recebidas("compras@destino.example"), a.logs());
        assertEquals(1, recebidas("backup@ferragens.example"));
        conferirMensagem(servidor.getReceivedMessages()[0]);
        // With confirmacaoLeitura left as in the example config, no read receipt is asked for.
        assertNull(servidor.getReceivedMessages()[0].getHeader("Disposition-Notification-To"));
    }

    @Test
    void aoFecharAJanelaEnviaOMesmoEmail(@TempDir Path dir) throws Exception {
        Ambiente a = ambiente(dir);
        // imprimir 1 makes a window open, and backup is turned off so only the client's message is
        // expected.
        a.config = a.config.replace("<imprimir>0", "<imprimir>1").replace("<realizarBackup>1", "<realizarBackup>0");
        a.preparar();
        String pasta = System.getProperty("user.dir");
        // DiretorioAtual reads user.dir, so pointing it at trabalho lets the in-process run find
        // the note; the finally block puts it back for later tests.
        System.setProperty("user.dir", a.trabalho.toString());
        Principal.quantNotasVisual = 10; // keeps the test JVM alive when the window closes
        try {
            // Runs in this JVM, unlike executar, so the window it opens can be found through
            // Frame.getFrames.
            new LerXML().Executar(new String[]{""});
        } finally {
            System.setProperty("user.dir", pasta);
        }
        // Nothing is sent while the window stays open.
        assertEquals(0, servidor.getReceivedMessages().length);
        Frame janela = null;
        // Only visible VisualDanfe frames count, so hidden frames left by other cases are skipped.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof VisualDanfe && f.isVisible()) {
                janela = f;
            }
        }
        assertNotNull(janela, a.logs());
        Frame fechar = janela;
        // invokeAndWait blocks until the closing handlers have run on the event thread, and the
        // test relies on the mail being sent by then.
        EventQueue.invokeAndWait(() -> fechar.dispatchEvent(new WindowEvent(fechar, WindowEvent.WINDOW_CLOSING)));
        assertEquals(10, Principal.quantNotasVisual); // the window counted itself in and out
        assertEquals(1, servidor.getReceivedMessages().length, a.logs());
        assertEquals(1, recebidas("compras@destino.example"));
        conferirMensagem(servidor.getReceivedMessages()[0]);
    }

    @Test
    void reimpressaoUsaEnviarReimpressao(@TempDir Path dir) throws Exception {
        Ambiente a = ambiente(dir);
        // With enviar off and enviar_reimpressao on, the first run must send nothing, and the same
        // note run with REIMPRESSAO=1 must send to the client.
        a.config = a.config.replace("<enviar>1", "<enviar>0").replace("<enviar_reimpressao>0", "<enviar_reimpressao>1")
                .replace("<realizarBackup>1", "<realizarBackup>0");
        a.executar("");
        assertEquals(0, servidor.getReceivedMessages().length);
        a.executar("REIMPRESSAO=1");
        assertEquals(1, recebidas("compras@destino.example"), a.logs());
    }

    @Test
    void confirmacaoDeLeituraPeloCaminhoStarttls(@TempDir Path dir) throws Exception {
        Ambiente a = ambiente(dir);
        a.config = a.config.replace("<confirmacaoLeitura>0", "<confirmacaoLeitura>1").replace("<smtp_ssl>0", "<smtp_ssl>1");
        a.executar("");
        // Two messages arrive, the client's and the backup's, and the first one carries the sender
        // as the read-receipt address.
        assertEquals(2, servidor.getReceivedMessages().length, a.logs());
        MimeMessage m = servidor.getReceivedMessages()[0];
        assertEquals("FERRAGENS EXEMPLO <nfe@ferragens.example>", m.getHeader("Disposition-Notification-To", null));
        conferirMensagem(m);
    }

    @Test
    void semEmailDoClienteESemBackupNadaEEnviado(@TempDir Path dir) throws Exception {
        Ambiente a = ambiente(dir);
        a.config = a.config.replace("<realizarBackup>1", "<realizarBackup>0");
        a.nota = a.nota.replace("<email>compras@destino.example</email>", "");
        a.executar("");
        // The PDF is still made even though there is no recipient at all.
        assertTrue(a.pdf().toFile().exists(), a.logs());
        assertEquals(0, servidor.getReceivedMessages().length);
    }

    @Test
    void servidorAusenteDeixaLogDoEmail(@TempDir Path dir) throws Exception {
        Ambiente a = ambiente(dir);
        int porta;
        // The port is taken and then freed at once, so nothing listens there and the connection
        // fails.
        try (ServerSocket s = new ServerSocket(0)) {
            porta = s.getLocalPort();
        }
        a.config = a.config.replace("<smtp_port>" + servidor.getSmtp().getPort(), "<smtp_port>" + porta);
        a.executar("");
        // Exactly one mail log, named with the key, must exist and must record the mail error.
        File[] logs = a.trabalho.resolve("log").toFile().listFiles((d, n) -> n.startsWith("NSNFeLog_EMAIL_" + Ambiente.CHAVE + "_"));
        assertEquals(1, logs.length, a.logs());
        assertTrue(Ambiente.ler(logs[0].toPath()).contains("Erro E-mail"));
    }

    @Test
    void enderecoVazioNaListaDeBackupNaoImpedeOEnvio(@TempDir Path dir) throws Exception {
        Ambiente a = ambiente(dir);
        // Puts an empty address first in the backup list; the real addresses after it must still
        // receive the message.
        a.config = a.config.replace("<emails>", "<emails><email></email>");
        a.executar("");
        assertEquals(1, recebidas("backup@ferragens.example"), a.logs());
        assertEquals(1, recebidas("compras@destino.example"));
    }

    @Test
    void xmlQuebradoNaPastaNaoBarraAsOutrasNotas(@TempDir Path dir) throws Exception {
        Ambiente a = ambiente(dir);
        // A second XML with no closing tags sits beside the note, and the good note must still be
        // printed and mailed.
        Files.writeString(a.trabalho.resolve("quebrada.xml"), "<nfeProc><NFe>");
        a.executar("");
        assertTrue(a.pdf().toFile().exists(), a.logs());
        assertEquals(1, recebidas("compras@destino.example"), a.logs());
    }
}
