/*
 * The folder the program works in: the current directory it was started in. The XML files are
 * taken from it and its log subfolder receives the error logs.
 */
package ns;

public class DiretorioAtual {
    public String getApplicationPath() {
        return System.getProperty("user.dir");
    }
}
