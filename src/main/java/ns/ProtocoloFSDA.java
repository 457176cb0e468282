/*
 * Builds a 36-character protocol string from seven fields followed by a mod-11 check digit. Each
 * setter normalises its input before storing it, so obterProtocolo must run only after every
 * setter has been called, as Danfe.imprimir does. Otherwise the unset fields concatenate as "null"
 * and parsing fails.
 */
package ns;

public class ProtocoloFSDA {
    private String cUF;
    private String tpEmis;
    private String CNPJ;
    private String vNF;
    private String ICMSp;
    private String ICMSs;
    private String DD;
    
    public String obterProtocolo(){
        String ret = getcUF()+getTpEmis()+getCNPJ()+getvNF()+getICMSp()+getICMSs()+getDD();
        ret += calcularDV(ret);
        // Expected widths are cUF 2, CNPJ 14 digits, vNF 14, ICMSp 1, ICMSs 1, DD 2 and DV 1,
        // which leaves exactly one character for tpEmis. A two-character digit also fails this
        // check.
        if (ret.length() != 36){
          ret = "ERRO NA GERACAO";
        }
        return ret;
    }
    private String calcularDV(String chave) { 
        int peso = 2;
        int soma = 0;
        int resto = 0;
        int dv = 0;
        // Walks the characters from right to left with weights cycling 2,3,…,9,2, so a short
        // input (a CPF recipient) gets a digit too and fails the length check. Each character
        // must be a digit, or parseInt throws.
        for (int i = chave.length(); i >= 1; i--) { 
          soma += Integer.parseInt(chave.substring(i - 1, i)) * peso;  
          if (peso == 9) 
              peso = 2; 
          else 
              peso++; 
        } 
        resto = soma % 11; 
        // Mod-11 rule, as for the access key: resto 3 gives 8 and resto 10 gives 1, while resto
        // 0 or 1 gives check digit 0.
        dv = 11 - resto; 
        if (dv >= 10) 
            dv = 0; 
        return String.valueOf(dv); 
    } 

    public String getcUF() {
        return cUF;
    }

    public void setcUF(String cUF) {
        // Keeps the first two characters and throws if the input is shorter.
        cUF = cUF.substring(0, 2);
        this.cUF = cUF;
    }

    public String getTpEmis() {
        return tpEmis;
    }

    public void setTpEmis(String tpEmis) {
        this.tpEmis = tpEmis;
    }

    public String getCNPJ() {
        return CNPJ;
    }

    public void setCNPJ(String CNPJ) {
        // "12.345.678/0001-90" becomes "12345678000190".
        CNPJ = CNPJ.replace(".","").replace("/","").replace("-","");
        this.CNPJ = CNPJ;
    }

    public String getvNF() {
        return vNF;
    }

    public void setvNF(String vNF) {
        vNF = vNF.replace(".","");  //Tira os pontos e o laço abaixo completa com zeros à esquerda até 14 dígitos
        String zeros ="";
        // The bound is recomputed each pass, but vNF does not change inside the loop. "1.500"
        // becomes "1500" and then "00000000001500". Values already 14 or more characters long get
        // no padding.
        for (int i = 1; i <= 14-vNF.length(); i++){
            zeros+="0";
        }
        vNF = zeros +vNF;
        this.vNF = vNF;
    }

    public String getICMSp() {
        return ICMSp;
    }

    public void setICMSp(String ICMSp) {
        // Any positive amount maps to "1", and zero or negative maps to "2". Non-numeric text
        // throws NumberFormatException.
        if (Double.parseDouble(ICMSp) > 0){
            ICMSp = "1";
        }
        else{
            ICMSp = "2";
        }
        this.ICMSp = ICMSp;
    }

    public String getICMSs() {
        return ICMSs;
    }

    public void setICMSs(String ICMSs) {
        if (Double.parseDouble(ICMSs) > 0){
            ICMSs = "1";
        }
        else{
            ICMSs = "2";
        }
        this.ICMSs = ICMSs;
    }

    public String getDD() {
        return DD;
    }

    public void setDD(String DD) {
        DD = DD.substring(0, 2);
        this.DD = DD;
    }
}
