/*
 * Prints a JasperPrint report on its own thread without showing a print dialog. It then decrements
 * the shared Principal.quantImpressoes counter, but only when printing succeeds.
 */
package ns;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

public class Imprimir extends Thread{
    JasperPrint jp;
    @Override
    public void run(){
        try {
            JasperPrintManager.printReport(jp, false);
            Principal.quantImpressoes--;
        } catch (JRException ex) {
            System.out.println(ex.getMessage());
        }
    }
}
