/*
 * Test helper: lays out a folder as the README says (config.xml, Notas, Autorizadas and the working
 * folder xml with its log), puts a variant of the example note in it and runs the program in its
 * own process, as a user starts it.
 */
package ns;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

class Ambiente {
    static final String CHAVE = "35261212345678000195550010000012341123456785";
    static final Path EXEMPLOS = Path.of("examples");

    final Path base;
    final Path trabalho;
    String nota;
    String config;

    Ambiente(Path base) throws IOException {
        this.base = base;
        trabalho = base.resolve("xml");
        Files.createDirectories(trabalho.resolve("log"));
        Files.createDirectories(base.resolve("Notas"));
        Files.createDirectories(base.resolve("Autorizadas"));
        nota = ler(EXEMPLOS.resolve(CHAVE + "-procNFe.xml"));
        config = ler(EXEMPLOS.resolve("config.xml")).replace("<imprimir>1", "<imprimir>0");
    }

    static String ler(Path p) throws IOException {
        return Files.readString(p, StandardCharsets.UTF_8);
    }

    /** The example note without its nfeProc wrapper and protocol: root NFe, infNFe under it. */
    Ambiente semProtocolo() {
        nota = nota.replaceAll("(?s)<nfeProc[^>]*>\\s*", "").replaceAll("(?s)\\s*<protNFe.*</nfeProc>", "");
        return this;
    }

    /** Writes config.xml and the note, also to Autorizadas. */
    void preparar() throws IOException {
        Files.writeString(base.resolve("config.xml"), config, StandardCharsets.UTF_8);
        Files.writeString(base.resolve("Autorizadas").resolve(CHAVE + "-procNFe.xml"), nota, StandardCharsets.UTF_8);
        Files.writeString(trabalho.resolve(CHAVE + "-procNFe.xml"), nota, StandardCharsets.UTF_8);
    }

    /** Prepares the folder and runs the program in it. */
    int executar(String opcoes) throws Exception {
        preparar();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "ns.Principal", opcoes)
                .directory(trabalho.toFile()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("o programa não terminou; logs: " + logs());
        }
        return p.exitValue();
    }

    Path pdf() {
        return base.resolve("Notas").resolve(CHAVE + "-procNfe.pdf");
    }

    String logs() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (File f : trabalho.resolve("log").toFile().listFiles()) {
            sb.append(f.getName()).append(": ").append(ler(f.toPath()));
        }
        return sb.toString();
    }

    static String texto(Path pdf) throws IOException {
        try (PDDocument d = Loader.loadPDF(pdf.toFile())) {
            return new PDFTextStripper().getText(d);
        }
    }
}
