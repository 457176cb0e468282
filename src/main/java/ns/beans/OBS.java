/*
 * Observations of the DANFE; Danfe.imprimir marks in it whether the note is an FS-DA contingency.
 */
package ns.beans;

public class OBS {
    private String fsda;

    public void setFsda(String fsda) {
        this.fsda = fsda;
    }
}
