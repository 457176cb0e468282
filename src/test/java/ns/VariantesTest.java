/*
 * Runs the program in its own process on altered copies of the example note and checks the
 * resulting PDF. The cases are a preview of a note with no protocol, an FS-DA contingency note, a
 * landscape DANFE and a DANFE with a logo. The last case calls checkLogo directly on files it
 * writes itself.
 */
package ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The preview, the FS-DA contingency, the landscape DANFE and the emitter's logo. */
class VariantesTest {

    @Test
    void previaDeNotaNaoAssinada(@TempDir Path dir) throws Exception {
        Ambiente a = new Ambiente(dir).semProtocolo();
        // NOMEPDFPREVIA gives the file name; the preview goes to Notas/Previa, and no PDF is left
        // under the normal name.
        assertEquals(0, a.executar("NOMEPDFPREVIA=P1"));
        Path previa = dir.resolve("Notas").resolve("Previa").resolve("P1.pdf");
        assertTrue(Files.exists(previa), a.logs());
        String t = Ambiente.texto(previa);
        assertTrue(t.contains("PRÉ-VISUALIZAÇÃO") && t.contains("ARRUELA LISA ZINCADA"), t);
        assertFalse(Files.exists(a.pdf()));
    }

    @Test
    void contingenciaFsdaMostraOProtocolo(@TempDir Path dir) throws Exception {
        Ambiente a = new Ambiente(dir).semProtocolo();
        // tpEmis 5, with dhCont and xJust inserted right after finNFe, makes the note an FS-DA
        // contingency; the protocol asserted below is the same digit string that ProtocoloFSDATest
        // expects for day 10.
        a.nota = a.nota.replace("<tpEmis>1</tpEmis>", "<tpEmis>5</tpEmis>").replace("<finNFe>1</finNFe>",
                "<finNFe>1</finNFe><dhCont>2026-12-10T09:00:00-03:00</dhCont><xJust>FALHA NA COMUNICACAO COM A SEFAZ</xJust>");
        a.executar("");
        assertTrue(Files.exists(a.pdf()), a.logs());
        String t = Ambiente.texto(a.pdf());
        assertTrue(t.contains("355987654320001100000000004452512108"), t);
        // The contingency time from dhCont appears as day/month/year with hours and minutes,
        // without seconds or offset.
        assertTrue(t.contains("10/12/2026 09:00") && t.contains("FALHA NA COMUNICACAO COM A SEFAZ"), t);
        assertTrue(t.contains("PARAFUSO SEXTAVADO 10MM"), t);
    }

    @Test
    void tpImp2DaDanfePaisagem(@TempDir Path dir) throws Exception {
        Ambiente a = new Ambiente(dir);
        // tpImp 2 must give a first page that is wider than it is tall.
        a.nota = a.nota.replace("<tpImp>1</tpImp>", "<tpImp>2</tpImp>");
        a.executar("");
        assertTrue(Files.exists(a.pdf()), a.logs());
        try (PDDocument d = Loader.loadPDF(a.pdf().toFile())) {
            assertTrue(d.getPage(0).getMediaBox().getWidth() > d.getPage(0).getMediaBox().getHeight());
        }
        String t = Ambiente.texto(a.pdf());
        assertTrue(t.contains("CONSTRUTORA DESTINO SA") && t.contains("ARRUELA LISA ZINCADA"), t);
    }

    private static File jpeg(File f) throws Exception {
        // A blank 60 by 30 image written as JPEG is enough, because its content does not matter
        // here.
        ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    @Test
    void logoComONomeDoCnpjAparece(@TempDir Path dir) throws Exception {
        Ambiente a = new Ambiente(dir);
        // The logo sits in the working folder under a digits-only name with a .jpg ending, and the
        // first page must then carry exactly one image.
        jpeg(a.trabalho.resolve("12345678000195.jpg").toFile());
        a.executar("");
        assertTrue(Files.exists(a.pdf()), a.logs());
        int imagens = 0;
        try (PDDocument d = Loader.loadPDF(a.pdf().toFile())) {
            PDPage p = d.getPage(0);
            // Only image XObjects in the first page's resources are counted, so form XObjects are
            // left out.
            for (COSName n : p.getResources().getXObjectNames()) {
                if (p.getResources().getXObject(n) instanceof PDImageXObject) {
                    imagens++;
                }
            }
        }
        assertEquals(1, imagens);
    }

    @Test
    void checkLogoSoAceitaJpeg(@TempDir Path dir) throws Exception {
        LerXML ler = new LerXML();
        // A real JPEG passes, while text under a .jpg name and a file that does not exist both
        // fail, so the check depends on the content and not the name.
        assertTrue(ler.checkLogo(jpeg(dir.resolve("logo.jpg").toFile())));
        Path texto = Files.writeString(dir.resolve("texto.jpg"), "não é uma imagem");
        assertFalse(ler.checkLogo(texto.toFile()));
        assertFalse(ler.checkLogo(dir.resolve("falta.jpg").toFile()));
    }
}
