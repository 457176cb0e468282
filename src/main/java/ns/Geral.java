/*
 * Values shared by the windows and dialogs.
 */
package ns;

public class Geral {
    /**
     * Title of the dialogs shown by Danfe and VisualDanfe.
     */
    public static String tituloMSG() {
        return "DANFE";
    }
}
