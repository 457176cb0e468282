package ns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ProtocoloFSDATest {

    private static String protocolo(String chave, String cnpj, String vNF, String icms, String icmsSt, String data) {
        ProtocoloFSDA p = new ProtocoloFSDA();
        p.setcUF(chave);
        p.setTpEmis("5");
        p.setCNPJ(cnpj);
        p.setvNF(vNF);
        p.setICMSp(icms);
        p.setICMSs(icmsSt);
        p.setDD(data);
        return p.obterProtocolo();
    }

    @Test
    void regrasDoProtocolo() {
        // cUF 35, tpEmis 5, CNPJ, vNF, ICMS yes, ST no, day 10; mod 11 resto 3 gives 8
        assertEquals("355987654320001100000000004452512108",
                protocolo(Ambiente.CHAVE, "98.765.432/0001-10", "445.25", "48.60", "0.00", "10/12/2026 09:30:00"));
        // resto 0 (day 14) and resto 1 (day 06) give check digit 0, resto 10 (day 05) gives 1
        assertEquals("355987654320001100000000004452512140",
                protocolo(Ambiente.CHAVE, "98.765.432/0001-10", "445.25", "48.60", "0.00", "14/12/2026"));
        assertEquals("355987654320001100000000004452512060",
                protocolo(Ambiente.CHAVE, "98.765.432/0001-10", "445.25", "48.60", "0.00", "06/12/2026"));
        assertEquals("355987654320001100000000004452512051",
                protocolo(Ambiente.CHAVE, "98.765.432/0001-10", "445.25", "48.60", "0.00", "05/12/2026"));
        // a CPF recipient is too short for the protocol
        assertEquals("ERRO NA GERACAO",
                protocolo(Ambiente.CHAVE, "123.456.789-01", "445.25", "48.60", "0.00", "10/12/2026"));
    }
}
