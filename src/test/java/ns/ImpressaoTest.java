/*
 * Prints through a real print queue and waits for the PDFs it writes into the user's PDF folder,
 * telling new files from older ones by name. One case passes the printer and the copies as
 * options; the other sets batch printing with two copies in the config.
 */
package ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs CUPS with the cups-pdf queue "PDF" as the default printer (see README). */
class ImpressaoTest {
    static final File SAIDA = new File(System.getProperty("user.home"), "PDF");

    /** Names of the PDFs printed so far. */
    private static List<String> existentes() {
        // list gives null when the folder does not exist yet, which is read as nothing printed.
        String[] nomes = SAIDA.list();
        return nomes == null ? List.of() : List.of(nomes);
    }

    /** Waits for the printed PDFs not among antes and returns their text. */
    private static List<String> impressos(List<String> antes, int quantidade) throws Exception {
        List<String> textos = new ArrayList<>();
        // Polls once a second for at most 60 seconds and stops as soon as enough new files exist;
        // textos is rebuilt on every pass, so no file is counted twice.
        for (int i = 0; i < 60 && textos.size() < quantidade; i++) {
            Thread.sleep(1000);
            textos.clear();
            File[] pdfs = SAIDA.listFiles((d, n) -> n.endsWith(".pdf"));
            for (File f : pdfs == null ? new File[0] : pdfs) {
                if (!antes.contains(f.getName())) {
                    textos.add(Ambiente.texto(f.toPath()));
                }
            }
        }
        return textos;
    }

    @Test
    void imprimeNaImpressoraDasOpcoes(@TempDir Path dir) throws Exception {
        List<String> antes = existentes();
        Ambiente a = new Ambiente(dir);
        // COPIAS=2 in the options still yields one new PDF, as the next assertion expects.
        assertEquals(0, a.executar("IMPRESSORA=PDF&COPIAS=2"));
        List<String> textos = impressos(antes, 1);
        assertEquals(1, textos.size(), a.logs());
        assertTrue(textos.get(0).contains("ARRUELA LISA ZINCADA"), textos.get(0));
    }

    @Test
    void emLoteCadaCopiaEUmaImpressao(@TempDir Path dir) throws Exception {
        List<String> antes = existentes();
        Ambiente a = new Ambiente(dir);
        a.config = a.config.replace("<lote>0", "<lote>1").replace("<imprimir>0", "<imprimir>1")
                .replace("<visualiza>1", "<visualiza>0").replace("<copias>1", "<copias>2");
        assertEquals(0, a.executar(""));
        // In batch mode the two copies arrive as two separate files, and the second one is read to
        // check the items.
        List<String> textos = impressos(antes, 2);
        assertEquals(2, textos.size(), a.logs());
        assertTrue(textos.get(1).contains("PARAFUSO SEXTAVADO 10MM"), textos.get(1));
    }
}
