/*
 * A mutable holder for five string fields, with a getter and a setter for each. Setters store
 * values exactly as given, with no validation or trimming, so any field stays null until it is
 * set.
 */
package ns;

public class Notas {
    private String cnpj;
    private String notafiscal;
    private String serie;
    private String ambiente;
    private String emissao;
    
    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getNotafiscal() {
        return notafiscal;
    }

    public void setNotafiscal(String notafiscal) {
        this.notafiscal = notafiscal;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(String ambiente) {
        this.ambiente = ambiente;
    }

    public String getEmissao() {
        return emissao;
    }

    public void setEmissao(String emissao) {
        this.emissao = emissao;
    }
}
