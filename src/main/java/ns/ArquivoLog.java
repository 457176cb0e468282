/*
 * Writes one message to a new timestamped .log file in the log subfolder of the given directory.
 * Both overloads build the path the same way and differ only in the name prefix. FileWriter
 * appends to a file of the same name, so two messages logged within the same second both stay, and
 * any failure, such as a missing log folder, is printed instead of thrown.
 */
package ns;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ArquivoLog {
    public static void gravar(String diretorio, String erro) {
        try {
            Date data = new Date();
            // Day, month, year, hour on the 1-12 clock, minutes and seconds, so two calls within
            // the same second get the same name and share the file.
            SimpleDateFormat formatador = new SimpleDateFormat("ddMMyyyyhhmmss");
            File f = new File(diretorio + "//log//NSNFeLog_" + formatador.format(data) + ".log");
            FileWriter fw = new FileWriter(f, true);
            PrintWriter pw = new PrintWriter(fw);
            pw.println(erro);
            pw.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public static void gravar(String diretorio, String erro, String nomeArquivo) {
        try {
            Date data = new Date();
            SimpleDateFormat formatador = new SimpleDateFormat("ddMMyyyyhhmmss");
            File f;
            // An empty nomeArquivo falls back to the same NSNFeLog_ prefix as the two-argument
            // overload.
            if (nomeArquivo.equals("")) {
                f = new File(diretorio + "//log//NSNFeLog_" + formatador.format(data) + ".log");
            } else {
                f = new File(diretorio + "//log//" + nomeArquivo + "_" + formatador.format(data) + ".log");
            }
            FileWriter fw = new FileWriter(f, true);
            PrintWriter pw = new PrintWriter(fw);
            pw.println(erro);
            pw.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
