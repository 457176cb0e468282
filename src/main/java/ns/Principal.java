/*
 * Entry point: passes command-line arguments to LerXML.Executar and holds counters shared across
 * classes.
 */
package ns;

public class Principal {
    public static int quantNotasVisual = 0;
    public static int quantImpressoes = 0;
    public static void main(String[] args) {
        LerXML lerXmls = new LerXML();
        lerXmls.Executar(args);
    }
}
