/*
 * Runs the program in its own process on the example note and inspects the PDF it leaves in Notas,
 * or the log it leaves instead. The cases cover a normal run, a broken XML, an empty printer
 * option and duplicates without due dates.
 */
package ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DanfePdfTest {

    @Test
    void notaAutorizadaViraPdfEmNotas(@TempDir Path dir) throws Exception {
        Ambiente a = new Ambiente(dir);
        // The exit code and the PDF are checked separately, and the logs are passed as the failure
        // message so a missing PDF shows why.
        assertEquals(0, a.executar(""));
        assertTrue(Files.exists(a.pdf()), a.logs());
        String t = Ambiente.texto(a.pdf());
        assertTrue(t.contains("COMERCIO DE FERRAGENS EXEMPLO LTDA"), t);
        assertTrue(t.contains("001234"), t);
        assertTrue(t.contains("PARAFUSO SEXTAVADO 10MM"), t);
        assertTrue(t.contains("ARRUELA LISA ZINCADA"), t);
        assertTrue(t.contains("1234-2") && t.contains("10/02/2027"), t);
        assertTrue(t.contains("135260000123456"), t);
        // the input XML leaves the working folder
        assertFalse(Files.exists(a.trabalho.resolve(Ambiente.CHAVE + "-procNFe.xml")));
    }

    @Test
    void xmlMalFormadoDeixaLogComOMotivo(@TempDir Path dir) throws Exception {
        Ambiente a = new Ambiente(dir);
        // Dropping the closing root tag makes the XML unparseable; the log must name both the
        // reading step and the key.
        a.nota = a.nota.replace("</nfeProc>", "");
        a.executar("");
        assertFalse(Files.exists(a.pdf()));
        String logs = a.logs();
        assertTrue(logs.contains("Ler XML (JDOMException)") && logs.contains(Ambiente.CHAVE), logs);
    }

    @Test
    void opcaoSemValorUsaAImpressoraDoConfig(@TempDir Path dir) throws Exception {
        Ambiente a = new Ambiente(dir);
        // IMPRESSORA is given with no value, and the run must then fall back to the config's
        // printer and still produce the PDF.
        assertEquals(0, a.executar("IMPRESSORA=&REIMPRESSAO=0"));
        assertTrue(Files.exists(a.pdf()), a.logs());
    }

    @Test
    void duplicatasSemVencimentoFicamCadaUmaNaSua(@TempDir Path dir) throws Exception {
        Ambiente a = new Ambiente(dir);
        // With every dVenc removed, each duplicate number must still appear on its own.
        a.nota = a.nota.replaceAll("<dVenc>[^<]*</dVenc>", "");
        a.executar("");
        String t = Ambiente.texto(a.pdf());
        assertTrue(t.contains("1234-1") && t.contains("1234-2"), t);
    }
}
