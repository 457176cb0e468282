/*
 * Turns the data of one NF-e into a rendered DANFE report. It then previews, saves, prints or
 * queues it for email. Callers first fill the fields through the setters, many of which reformat
 * raw XML values (documents, phones, postal codes, dates, weights) into display text. imprimir
 * then copies nearly every field into the Jasper parameter map and picks an XPath over the item
 * (det) elements based on emission type and preview mode. It fills the report into jasperPrint,
 * exports a PDF and records the note in LerXML.notas. After that it either shows a window, prints
 * through imprimirDireto, or builds an Email and adds it to LerXML.emails. imprimirDireto depends
 * on imprimir having stored config and jasperPrint first.
 */
package ns;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRXmlDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

import ns.beans.OBS;

public class Danfe {

    /**
     * Read by imprimir to choose the email flag: 0 uses config.getEmailEnviar(), any other value
     * uses config.getEmailEnviarReimpressao().
     */
    private int reimpressao; //0 = primeira Impressao / 1 = Reimpressao
    /**
     * Per-file printer name. When non-empty, imprimir writes it into config as the printer and
     * forces config visualiza to "0", so the note is printed directly instead of shown. The setter
     * turns "%20" into spaces, and imprimir calls equals on it, so it must be set (at least to "")
     * before imprimir runs.
     */
    private String impressoraArquivo;
    /**
     * Copy count as text. imprimir copies it into config only when both this and impressoraArquivo
     * are non-empty.
     */
    private String impressoraCopias;
    private String nomeXML;
    private String logo;
    private String tpImp;
    private String ambiente;
    private String versao;
    /**
     * Held without its first three characters (see the setter). It is reused to name the PDF as
     * "<chave>-procNfe.pdf" and is handed to the email.
     */
    private String chaveAcesso;
    /**
     * Defaults to "" so the report receives an empty protocol when the setter is never called.
     */
    private String protocolo = "";
    private String tpNf;
    /**
     * Decides the whole layout path in imprimir. "2" or "5" switches to the contingency form with
     * an FSDA protocol and reads the XML from the NFe root. Left null, the first equals call
     * throws, and the general catch in imprimir logs it with no report produced.
     */
    private String tpEmis;
    private String numeroNota;
    /**
     * Goes to the report as an Integer and to the Notas record as its String form.
     */
    private int serie;
    private String natOper;
    private String dataEmissao;
    private String dataSaidaEnt;
    private String horaSaidaEnt;
    private String emitenteRazao;
    private String emitenteFantasia;
    private String emitenteCnpj;
    private String emitenteInscricao;
    private String emitenteInscST;
    private String emitenteEndereco;
    private String emitenteBairro;
    private String emitenteMunicipio;
    private String emitenteUf;
    private String emitenteCep;
    private String emitenteTelefone;
    private String emitenteCRT;
    /**
     * Defaults to "" so an emitter without a municipal registration still passes a non-null value
     * to the report.
     */
    private String emitenteInscMun = "";
    private String destRazaoSocial;
    private String destCnpj;
    private String destEndereco;
    private String destBairro;
    private String destCep;
    private String destMunicipio;
    private String destTelefone;
    private String destUf;
    private String destIe;
    private String destEmail;
    private String destCMun;
    /**
     * This and the other total fields below are kept as the raw text from the XML. imprimir
     * converts them with Double.parseDouble, so each must hold plain decimal text such as
     * "1234.56". A null value raises NullPointerException and a value like "1.234,56" raises
     * NumberFormatException; either one ends imprimir in its general catch before any report is
     * filled.
     */
    private String totalBaseCalculo;
    private String totalValorICMS;
    private String totalValorICMSDesonerado;
    private String totalBaseCalculoICMSSubst;
    private String totalValorICMSSubst;
    private String totalProdutos;
    private String totalFrete;
    private String totalSeguro;
    private String totalDesconto;
    private String totalOutrasDesp;
    private String totalDespAcessorias;
    private String totalIPI;
    private String totalNota;
    /**
     * Same numeric-text rule as the totals above; passed as the "imposto_vTotTrib" parameter.
     */
    private String vTotTrib;
    private String transpRazao;
    private String transpEndereco;
    private String transpMunicipio;
    private String transpUf;
    private String transpCnpj;
    private String transpInscricaoEstadual;
    /**
     * Boxed so an absent volume count can reach the report as null instead of 0.
     */
    private Integer transpQtde;
    private String transpEspecie;
    private String transpMarca;
    private String transpNumeracao;
    /**
     * Holds text already formatted by its setter, not the raw number.
     */
    private String transpPesoBruto;
    private String transpTipoFrete;
    private String transpCodigoAntt;
    private String transpPlaca;
    private String transpUfVeic;
    private String transpPesoLiquido;
    /**
     * Both observation fields start as "" so the report never receives null for them unless a
     * setter stores one.
     */
    private String obsMensagem1 = "";
    private String obsFisco = "";
    /**
     * Passed to the report as an autoboxed Integer under the key "indPag".
     */
    private int indPag;
    /**
     * Twelve fixed installment slots (number, value, due date), each passed to the report under
     * its own key. Unused number and due-date slots stay "" and unused values stay null, so a note
     * with three installments sends nine empty slots of each kind.
     */
    private String fatura01 = "";
    private String fatura02 = "";
    private String fatura03 = "";
    private String fatura04 = "";
    private String fatura05 = "";
    private String fatura06 = "";
    private String fatura07 = "";
    private String fatura08 = "";
    private String fatura09 = "";
    private String fatura10 = "";
    private String fatura11 = "";
    private String fatura12 = "";
    private Double fatValor01 = null;
    private Double fatValor02 = null;
    private Double fatValor03 = null;
    private Double fatValor04 = null;
    private Double fatValor05 = null;
    private Double fatValor06 = null;
    private Double fatValor07 = null;
    private Double fatValor08 = null;
    private Double fatValor09 = null;
    private Double fatValor10 = null;
    private Double fatValor11 = null;
    private Double fatValor12 = null;
    private String fatVenc01 = "";
    private String fatVenc02 = "";
    private String fatVenc03 = "";
    private String fatVenc04 = "";
    private String fatVenc05 = "";
    private String fatVenc06 = "";
    private String fatVenc07 = "";
    private String fatVenc08 = "";
    private String fatVenc09 = "";
    private String fatVenc10 = "";
    private String fatVenc11 = "";
    private String fatVenc12 = "";
    /**
     * The ISSQN amounts default to null so notes without services send null to the report.
     */
    private Double issqnValorSer = null;
    private Double issqnValorBC = null;
    private Double issqnValorISS = null;
    /**
     * Created anew by imprimir on every contingency run (tpEmis "2" or "5"); only its
     * obterProtocolo result is used, as the "fsdaProtocolo" parameter.
     */
    public ProtocoloFSDA protFSDA;
    /**
     * Both contingency fields default to "" so non-contingency notes pass empty text to the
     * report.
     */
    private String dhCont = "";
    private String xJust = "";
    /**
     * Package-visible switch. When true, imprimir reads the unsigned XML layout and writes only a
     * preview PDF under Notas\Previa, and then ends the process through System.exit(0).
     */
    boolean preVisualizacao = false;
    /**
     * When false, imprimir skips loading and filling the report, so the export, view and print
     * steps use whatever jasperPrint already holds.
     */
    private boolean exibirNota = true;
    /**
     * File name, without the ".pdf" extension, of the preview PDF written when preVisualizacao is
     * true.
     */
    private String nomePdfPrevia = "";
    /**
     * Stored by imprimir and then read and changed there (printer, copies, visualiza) and read
     * again by imprimirDireto. Calling imprimirDireto before imprimir leaves it null.
     */
    private Config config;
    /**
     * Filled report shared by the PDF exports, the on-screen viewer, imprimirDireto and the
     * Imprimir threads started for batch printing.
     */
    private JasperPrint jasperPrint;
    /**
     * Directory path received by imprimir. Its parent folder is the base for Notas and
     * Autorizadas, and it is the location handed to ArquivoLog.gravar for every error logged by
     * this class.
     */
    private String nomeDir;

    /*Configuracoes do Relatorio*/
    public void imprimir(File xml, String nomeDirParam, Config configParam) {
        // Any exception from here to the end (bad totals, missing report, null fields, export
        // errors) is logged through ArquivoLog with its message and outermost stack frame, and the
        // rest of the flow is abandoned.
        try {
                /*Objetos*/
            OBS obs = new OBS();
            // Stored before anything else because imprimirDireto and both catch blocks read these
            // fields.
            nomeDir = nomeDirParam;
            config = configParam;
            /*Variaveis para Armazenar Caminhos e Datasources*/
            JRXmlDataSource dataSourceXML;
            // The XPath makes each det element one detail row of the report. Contingency notes
            // have no nfeProc wrapper around NFe, hence the shorter path.
            if (getTpEmis().equals("2") || getTpEmis().equals("5")) {
                // Contingencia: le o XML sem o protocolo de autorizacao
                dataSourceXML = new JRXmlDataSource(xml, "NFe/infNFe/det");
                protFSDA = new ProtocoloFSDA();
                protFSDA.setcUF(getChaveAcesso());
                protFSDA.setTpEmis(getTpEmis());
                protFSDA.setCNPJ(getDestCnpj());
                protFSDA.setvNF(getTotalNota());
                protFSDA.setICMSp(getTotalValorICMS());
                protFSDA.setICMSs(getTotalValorICMSSubst());
                protFSDA.setDD(getDataEmissao());
            } else {
                // A preview also works on the bare NFe document, while an authorized note is
                // expected to be wrapped in nfeProc.
                if (preVisualizacao) {
                    dataSourceXML = new JRXmlDataSource(xml, "NFe/infNFe/det");
                } else {
                    dataSourceXML = new JRXmlDataSource(xml, "nfeProc/NFe/infNFe/det");
                }
            }
            // Derived paths: xmlPath ends as the authorized XML, pdfPath as the final PDF,
            // pathNotas as the folder for PDFs and pathPrevia as the preview folder.
            String xmlPath = "";
            String pdfPath = "";
            String pathNotas = "";
            String xmlName = xml.getName();
            // The regex splits on a backslash or a slash. The loop stops at length-2, so the last
            // segment is dropped and xmlPath becomes the parent folder with a trailing separator,
            // the platform's. Example: "C:\App\Entrada" splits into [C:, App, Entrada] and gives
            // "C:\App\"; "/app/Entrada" gives "/app/". A trailing separator changes nothing
            // because split drops trailing empty strings. A path with no separator gives "", so
            // every derived path becomes relative.
            String[] caminhoXML = nomeDir.split("[\\\\/]");
            for (int i = 0; i <= caminhoXML.length - 2; i++) {
                xmlPath += caminhoXML[i] + File.separator;
            }
            String pathPrevia = "";
            // With the example above, pathNotas is "C:\App\Notas\" and pathPrevia is
            // "C:\App\Notas\Previa", without a trailing separator; that separator is added later
            // when the file name is appended.
            pathNotas = xmlPath + "Notas" + File.separator;
            pathPrevia = xmlPath + "Notas" + File.separator + "Previa";
            // Points to the same file name inside the sibling Autorizadas folder. This is the path
            // later handed to VisualDanfe and attached to the email.
            xmlPath += "Autorizadas" + File.separator + xmlName;
            // Example: with pathNotas "C:\App\Notas\" and a key of 44 digits K, pdfPath is
            // "C:\App\Notas\K-procNfe.pdf".
            pdfPath = pathNotas + getChaveAcesso() + "-procNfe.pdf";
            // Raw map whose keys must match the parameter names declared in the .jasper templates;
            // a mismatched key leaves that report parameter at its default.
            final Map param = new HashMap();
            //Verifica se for DANFE DFA (Contingencia Formulario de Seguranco Digital)
            if (getTpEmis().equals("2") || getTpEmis().equals("5")) {  //DFA DANFE (FSDA)
                obs.setFsda("1");
                param.put("fsda", "1"); //Imprime o DANFE DFA
                // The protocol comes from the newly built ProtocoloFSDA, not from the protocolo
                // field, which is still passed separately below.
                param.put("fsdaProtocolo", protFSDA.obterProtocolo());
            } else {
                obs.setFsda("0");
                param.put("fsda", "0"); //DANFE Normal
                param.put("fsdaProtocolo", "");
            }
            // Passed through as config returns it, with no normalization.
            param.put("mostrarCabecalho", config.getExtrasMostrarCabecalho()); //Identifica se Mostra o Cabecalho do Emitente
            param.put("logo", getLogo());
            param.put("ambiente", getAmbiente());
            param.put("tpImp", getTpImp());
            param.put("versao", getVersao());
            param.put("chaveAcesso", getChaveAcesso());
            param.put("protocolo", getProtocolo());
            param.put("tpNf", getTpNf());
            param.put("numeroNota", getNumeroNota());
            param.put("serie", getSerie());
            param.put("natOper", getNatOper());
            param.put("dataEmissao", getDataEmissao());
            param.put("dataSaida", getDataSaidaEnt());
            param.put("horaSaida", getHoraSaidaEnt());
            param.put("emitenteRazao", getEmitenteRazao());
            param.put("emitenteFantasia", getEmitenteFantasia());
            param.put("emitenteCnpj", getEmitenteCnpj());
            param.put("emitenteInscricao", getEmitenteInscricao());
            param.put("emitenteInscST", getEmitenteInscST());
            param.put("emitenteEndereco", getEmitenteEndereco());
            param.put("emitenteBairro", getEmitenteBairro());
            param.put("emitenteMunicipio", getEmitenteMunicipio());
            param.put("emitenteUf", getEmitenteUf());
            param.put("emitenteCep", getEmitenteCep());
            param.put("emitenteTelefone", getEmitenteTelefone());
            param.put("emitenteCRT", getEmitenteCRT());
            param.put("emitenteInscMun", getEmitenteInscMun());
            param.put("razaoSocial", getDestRazaoSocial());
            param.put("cnpj", getDestCnpj());
            param.put("endereco", getDestEndereco());
            param.put("bairro", getDestBairro());
            param.put("cep", getDestCep());
            param.put("municipio", getDestMunicipio());
            param.put("telefone", getDestTelefone());
            param.put("uf", getDestUf());
            param.put("inscricaoEstadual", getDestIe());
            // Each total is converted here from text to Double; a single bad value stops the whole
            // run in the general catch.
            param.put("baseCalculoIcms", Double.parseDouble(getTotalBaseCalculo()));
            param.put("valorIcms", Double.parseDouble(getTotalValorICMS()));
            param.put("valorIcmsDeson", Double.parseDouble(getTotalValorICMSDesonerado()));
            param.put("baseCalculoIcmsSt", Double.parseDouble(getTotalBaseCalculoICMSSubst()));
            param.put("valorIcmsSt", Double.parseDouble(getTotalValorICMSSubst()));
            param.put("valorTotalProdutos", Double.parseDouble(getTotalProdutos()));
            param.put("despesasAcessorias", Double.parseDouble(getTotalDespAcessorias()));
            param.put("valorTotalNota", Double.parseDouble(getTotalNota()));
            param.put("valorIpi", Double.parseDouble(getTotalIPI()));
            param.put("valorSeguro", Double.parseDouble(getTotalSeguro()));
            param.put("valorFrete", Double.parseDouble(getTotalFrete()));
            param.put("desconto", Double.parseDouble(getTotalDesconto()));
            // Only the totals passed here reach the report; each must be numeric text when
            // imprimir runs.
            param.put("imposto_vTotTrib", Double.parseDouble(getvTotTrib()));
        /*TRANSPORTADORA*/
            param.put("transportadorRazao", getTranspRazao());
            param.put("transportadorEndereco", getTranspEndereco());
            param.put("transportadorMunicipio", getTranspMunicipio());
            param.put("transportadorUf", getTranspUf());
            param.put("transportadorCnpj", getTranspCnpj());
            param.put("transportadorInscricao", getTranspInscricaoEstadual());
            param.put("transportadorTipoFrete", getTranspTipoFrete());
            param.put("transportadorPlaca", getTranspPlaca());
            param.put("transportadorCodigoAntt", getTranspCodigoAntt());
            param.put("transportadorUfVeic", getTranspUfVeic());
            // May be null, which the report receives as is.
            param.put("transportadorQtde", getTranspQtde());
            param.put("transportadorEspecie", getTranspEspecie());
            param.put("transportadorMarca", getTranspMarca());
            param.put("transportadorNumeracao", getTranspNumeracao());
            param.put("transportadorPesoBruto", getTranspPesoBruto());
            param.put("transportadorPesoLiquido", getTranspPesoLiquido());
            /*OBSERVACOES*/
            param.put("mensagem1", getObsMensagem1());
            param.put("obsFisco", getObsFisco());
            //FATURA
            param.put("indPag", getIndPag());
            // All twelve slots are always passed, filled or not.
            param.put("fatura01", getFatura01());
            param.put("fatura02", getFatura02());
            param.put("fatura03", getFatura03());
            param.put("fatura04", getFatura04());
            param.put("fatura05", getFatura05());
            param.put("fatura06", getFatura06());
            param.put("fatura07", getFatura07());
            param.put("fatura08", getFatura08());
            param.put("fatura09", getFatura09());
            param.put("fatura10", getFatura10());
            param.put("fatura11", getFatura11());
            param.put("fatura12", getFatura12());
            // Values stay Double and may be null for unused installments.
            param.put("fatValor01", getFatValor01());
            param.put("fatValor02", getFatValor02());
            param.put("fatValor03", getFatValor03());
            param.put("fatValor04", getFatValor04());
            param.put("fatValor05", getFatValor05());
            param.put("fatValor06", getFatValor06());
            param.put("fatValor07", getFatValor07());
            param.put("fatValor08", getFatValor08());
            param.put("fatValor09", getFatValor09());
            param.put("fatValor10", getFatValor10());
            param.put("fatValor11", getFatValor11());
            param.put("fatValor12", getFatValor12());
            // Due dates arrive here already converted to dd/MM/yyyy by their setters.
            param.put("fatVenc01", getFatVenc01());
            param.put("fatVenc02", getFatVenc02());
            param.put("fatVenc03", getFatVenc03());
            param.put("fatVenc04", getFatVenc04());
            param.put("fatVenc05", getFatVenc05());
            param.put("fatVenc06", getFatVenc06());
            param.put("fatVenc07", getFatVenc07());
            param.put("fatVenc08", getFatVenc08());
            param.put("fatVenc09", getFatVenc09());
            param.put("fatVenc10", getFatVenc10());
            param.put("fatVenc11", getFatVenc11());
            param.put("fatVenc12", getFatVenc12());
            //Dados do ISSQN
            param.put("issqnValorServ", getIssqnValorSer());
            param.put("issqnValorBC", getIssqnValorBC());
            param.put("issqnValorISS", getIssqnValorISS());
            /*Observacao do Canhoto*/
            if (config.getExtrasObsCanhoto().equals("1")) {
                param.put("obsCanhoto", "1");
            } else {
                param.put("obsCanhoto", "0");
            }
            /*Extras*/
            param.put("dhCont", getDhCont()); //Data e Hora de Contingencia
            param.put("xJust", getxJust()); //Justificacao de Contingencia
            // Sent as text "1"/"0" rather than a boolean, so the template must compare strings.
            if (preVisualizacao) {
                param.put("preVisualizacao", "1"); //Imprimir a Previa
            } else {
                param.put("preVisualizacao", "0"); //Imprimir a Previa
            }
            param.put("mostrarCodigoBarras", config.getExtrasMostrarCodigoBarras());
            /*Executar Relatorio*/
            ClassLoader classLoader = getClass().getClassLoader();
            // Built on every call, even when it is never shown. The last argument records whether
            // the authorized XML exists at this moment, before the input XML is deleted and before
            // any PDF is written. Whether this window ends up visible later decides if the email
            // block runs.
            JFrame viewer = new VisualDanfe(this, xmlPath, config, pdfPath,(new File(xmlPath)).exists());
            ImageIcon img = new ImageIcon(classLoader.getResource("ns/images/ns.png"), "");
            viewer.setIconImage(img.getImage());
            // The window size follows config retrato ("1" gives 1000x730, anything else 1200x780).
            // It is independent of tpImp, which picks the template.
            if (config.getRetrato().equals("1")) {
                //Retrato
                viewer.setSize(1000, 730);
            } else {
                //Paisagem
                viewer.setSize(1200, 780);
            }
            viewer.setLocationRelativeTo(null);
            // Closing the window releases only this frame and leaves the process running.
            viewer.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            viewer.setTitle(getEmitenteRazao());
            // Runs before the report is filled, so the data source must already hold what it needs
            // from the file. The boolean result of delete is ignored.
            xml.delete(); //Remove o XML da Pasta Principal
            // tpImp "2" selects the landscape template; every other value, including null-safe ""
            // and unknown codes, keeps DANFE.jasper. A null tpImp throws here.
            String nomeJasper = "DANFE.jasper";
            if (getTpImp().equals("2")) {
                nomeJasper = "DanfePaisagem.jasper";
            }
            /*Verifica se ira exibir a Nota*/
            if (exibirNota) {
                JasperReport relatoriosJasper = (JasperReport) JRLoader.loadObject(classLoader.getResource("ns/relatorios/" + nomeJasper));
                // Fills the template with the parameter map and one row per det element from the
                // data source.
                jasperPrint = JasperFillManager.fillReport(relatoriosJasper, param, dataSourceXML);
            }
            /*Verifica se ira gerar Pdf da Nota ou Previa*/
            if (preVisualizacao) {
                // mkdir creates only the last level, so it succeeds only when the Notas folder
                // already exists. Otherwise the export below fails and the run ends in the catch.
                File dirPrevia = new File(pathPrevia);
                if (!dirPrevia.exists()) {
                    dirPrevia.mkdir();
                }
                // Example: pathPrevia "C:\App\Notas\Previa" with nomePdfPrevia "P1" becomes
                // "C:\App\Notas\Previa\P1.pdf".
                pathPrevia += File.separator + getNomePdfPrevia() + ".pdf";
                JasperExportManager.exportReportToPdfFile(jasperPrint, pathPrevia);
                // Ends the JVM, so a preview never registers the note, prints or sends email.
                System.exit(0);
            } else {
                /*Gera o PDF -procNfe.pdf se a pasta Notas existir*/
                if (new File(pathNotas).exists()) {
                    JasperExportManager.exportReportToPdfFile(jasperPrint, pdfPath);
                }
            /*Imprimir*/
                if (!getImpressoraArquivo().equals("")) {
                    config.setImpressora(getImpressoraArquivo());
                    config.setVisualiza("0");
                    if (!getImpressoraCopias().equals("")) {
                        config.setCopias(getImpressoraCopias());
                    }
                }
                // Every non-preview run records the note in the shared static list LerXML.notas,
                // whether or not it is printed or shown afterwards.
                Notas nota = new Notas();
                nota.setCnpj(getEmitenteCnpj());
                nota.setNotafiscal(getNumeroNota());
                nota.setSerie(String.valueOf(getSerie()));
                nota.setAmbiente(getAmbiente());
                nota.setEmissao(getDataEmissao());
                LerXML.notas.add(nota);
                // Decision table. With imprimir 1 and visualiza "1" the window opens. With
                // imprimir 1 and any other visualiza the note prints directly. With imprimir not 1
                // it prints directly only when a per-file printer was given; otherwise it neither
                // prints nor shows.
                if (config.getImprimir() == 1) {
                    if (config.getVisualiza().trim().equals("1")) {
                        // The JasperViewer frame itself is never shown; only its content pane is
                        // moved into the VisualDanfe window. The second argument is the viewer's
                        // exit-on-close flag.
                        JasperViewer jrViewer = new JasperViewer(jasperPrint, true);
                        jrViewer.setTitle(getEmitenteRazao());
                        jrViewer.setExtendedState(JFrame.MAXIMIZED_BOTH);
                        viewer.setContentPane(jrViewer.getContentPane());
                        viewer.setVisible(true);
                        // Shared counter of notes currently opened in a window.
                        Principal.quantNotasVisual++;
                    } else {
                        imprimirDireto();
                    }
                } else if (!getImpressoraArquivo().equals("")) {
                    imprimirDireto();
                }
            /*Envio Email*/
                if (!viewer.isVisible()) {
                    // "1" means send. The flag comes from the first-print or reprint setting
                    // according to reimpressao.
                    String enviar = "";
                    if (getReimpressao() == 0) {
                        enviar = config.getEmailEnviar();
                    } else {
                        enviar = config.getEmailEnviarReimpressao();
                    }
                    Email email = new Email(config);
                    email.setDestinatario("");
                    boolean questionar = false;
                    // With sending enabled and emailDireto "1", the customer address is used with
                    // no prompt. With any other emailDireto the prompt below is asked. With
                    // sending disabled the recipient stays "".
                    if (enviar.equals("1")) {
                        if (config.getEmailDireto().equals("1")) {
                            email.setDestinatario(getDestEmail()); //Enivar direto para o Cliente
                            email.setVerMSG(false);
                        } else {
                            questionar = true;
                            email.setVerMSG(true);
                        }
                    } else {
                        email.setDestinatario("");
                    }
                    // Both attachment paths are passed as computed, whether or not those files
                    // exist.
                    email.setAnexo(xmlPath);
                    email.setAnexoPDF(pdfPath);
                    email.setNumeroDocumento(getNumeroNota());
                    email.setNomeEmitente(getEmitenteFantasia());
                    email.setRazaoEmitente(getEmitenteRazao());
                    email.setChaveAcesso(getChaveAcesso());
                    email.setDataEmissao(getDataEmissao());
                    // Backup recipients are added whenever backup is enabled, independent of the
                    // send flag, so an email can be queued with only backup addresses.
                    if (config.getRealizarBackup().equals("1")) {
                        //Adiciona os Destinatarios para enviar Backup
                        email.setDestinatariosBackup(config.getBackupEmails());
                    }
                    // The prompt appears only when confirmation is required and the note has a
                    // customer address.
                    if (questionar) {
                        if (!getDestEmail().equals("")) {
                            if (JOptionPane.showConfirmDialog(null, "Gostaria de Enviar o Arquivo .xml para o Seu Cliente?", Geral.tituloMSG(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                                email.setDestinatario(getDestEmail()); //Enivar direto para o Cliente
                            }
                        }
                    }
                //Registra a Nota para envio do Email
                    if (!(email.getDestinatario().equals("") && email.getDestinatariosBackup().equals(""))) {
                    //Caso o Email de Envio esteja vazio nao adicionar uma lista para enviar
                        LerXML.emails.add(email);
                    }
                }
            }
        } catch (JRException e) {
            // The logged text is the message plus the last element of the stack trace, the
            // outermost caller frame; report errors are only logged, not printed.
            String erro = e.getMessage() + "\n" + e.getStackTrace()[e.getStackTrace().length - 1].toString();
            ArquivoLog.gravar(nomeDir, erro, getNumeroNota());
        } catch (Exception e) {
            // Other failures are also printed to standard output before being logged.
            String erro = e.getMessage() + "\n" + e.getStackTrace()[e.getStackTrace().length - 1].toString();
            System.out.println(erro);
            ArquivoLog.gravar(nomeDir, erro, getNumeroNota());
        }
    }

    /**
     * Prints jasperPrint on the printer named in config, using the copy count from config. Nothing
     * happens when that count is below 1. Any exception is logged the same way as in imprimir.
     */
    public void imprimirDireto() {
        try {
            // config is the one stored by imprimir, so this count already reflects a per-file
            // copies override.
            int quantCopias = config.getCopias();
            if (quantCopias >= 1) {
                /*Criando o Laterar de Impressao*/
                PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
                // Orientation is fixed here; it reads neither tpImp nor config retrato.
                aset.add(OrientationRequested.PORTRAIT); /*Ou especifique Landscape para ser Paisagem*/
                aset.add(new Copies(quantCopias)); /*Indicando quantidade de impressoes*/
                // Example job name: "NF-e 000123 - " followed by the recipient's corporate name.
                aset.add(new JobName("NF-e " + getNumeroNota() + " - " + getDestRazaoSocial(), null));
                aset.add(MediaSizeName.ISO_A4);
                // Passing null flavor and attributes lists every print service known to the
                // system.
                PrintService[] impressoras = PrintServiceLookup.lookupPrintServices(null, null); /*Listando impressoras*/
                int impressoraSelecionada = -1;
                // There is no break, so when several services share the name the last match wins.
                // The comparison trims both sides but is case-sensitive.
                for (int i = 0; i < impressoras.length; i++) {
                    String nomeImpressora = impressoras[i].getName();
                    if (config.getImpressora().trim().equals(nomeImpressora.trim())) {
                        impressoraSelecionada = i;
                    }
                }
                if (impressoraSelecionada != -1) {
                    // Lote 0 sends one job whose Copies attribute holds the count. Any other value
                    // starts one Imprimir thread per copy, each with the same jasperPrint; that
                    // path does not use this attribute set.
                    if (config.getLote() == 0) {
                        JRPrintServiceExporter export = new JRPrintServiceExporter();
                        export.setParameter(JRPrintServiceExporterParameter.JASPER_PRINT, jasperPrint);
                        export.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
                        export.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, impressoras[impressoraSelecionada].getAttributes());
                        export.exportReport();
                    }else{
                    //Permite Imprimir NF-es em Lote
                        Principal.quantImpressoes = config.getCopias();
                        for (int i = 0; i < config.getCopias(); i++) {
                            Imprimir imp = new Imprimir();
                            imp.jp = jasperPrint;
                            imp.start();
                        }
                        while (Principal.quantImpressoes > 0) {
                            //Aguarda Todos as Copias serem Impressas
                            System.out.println("Aguardando ImpressÃµes");
                        }
                    }
                } else {
                    // Reached when no service name equals the configured printer after trimming.
                    JOptionPane.showMessageDialog(null, "Não foi possivel realizar a Impressão!\nImpressora \"" + config.getImpressora() + "\" NÃO Configurada!");
                }
            }
        } catch (Exception e) {
            String erro = e.getMessage() + "\n" + e.getStackTrace()[e.getStackTrace().length - 1].toString();
            ArquivoLog.gravar(nomeDir, erro, getNumeroNota());
        }
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    /**
     * Keeps everything after the first three characters: "NFe" followed by 44 digits leaves only
     * the digits. A value shorter than three characters throws StringIndexOutOfBoundsException,
     * and null throws NullPointerException.
     */
    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso.substring(3); //Remove o prefixo NFe
    }

    public String getEmitenteRazao() {
        return emitenteRazao;
    }

    public void setEmitenteRazao(String emitenteRazao) {
        this.emitenteRazao = emitenteRazao;
    }

    public String getEmitenteFantasia() {
        return emitenteFantasia;
    }

    /**
     * null is stored as "" so the report and the email get an empty name instead of null.
     */
    public void setEmitenteFantasia(String emitenteFantasia) {
        if (emitenteFantasia != null) {
            this.emitenteFantasia = emitenteFantasia;
        } else {
            this.emitenteFantasia = "";
        }
    }

    public String getEmitenteCnpj() {
        return emitenteCnpj;
    }

    /**
     * Formats by digit count. A 14-digit value becomes a CNPJ, e.g. "12345678000195" to
     * "12.345.678/0001-95". An 11-digit value becomes a CPF, e.g. "12345678909" to
     * "123.456.789-09". Any other length is stored unchanged, and null throws.
     */
    public void setEmitenteCnpj(String emitenteCnpj) {
        if (emitenteCnpj.trim().length() == 14) {
            emitenteCnpj = emitenteCnpj.substring(0, 2) + "." + emitenteCnpj.substring(2, 5) + "." + emitenteCnpj.substring(5, 8) + "/" + emitenteCnpj.substring(8, 12) + "-" + emitenteCnpj.substring(12, 14);
        } else if (emitenteCnpj.trim().length() == 11) {
            emitenteCnpj = emitenteCnpj.substring(0, 3) + "." + emitenteCnpj.substring(3, 6) + "." + emitenteCnpj.substring(6, 9) + "-" + emitenteCnpj.substring(9, 11);
        }
        this.emitenteCnpj = emitenteCnpj;
    }

    public String getEmitenteInscricao() {
        return emitenteInscricao;
    }

    public void setEmitenteInscricao(String emitenteInscricao) {
        this.emitenteInscricao = emitenteInscricao;
    }

    public String getEmitenteEndereco() {
        return emitenteEndereco;
    }

    public void setEmitenteEndereco(String emitenteEndereco) {
        this.emitenteEndereco = emitenteEndereco;
    }

    public String getEmitenteBairro() {
        return emitenteBairro;
    }

    public void setEmitenteBairro(String emitenteBairro) {
        this.emitenteBairro = emitenteBairro;
    }

    public String getEmitenteMunicipio() {
        return emitenteMunicipio;
    }

    public void setEmitenteMunicipio(String emitenteMunicipio) {
        this.emitenteMunicipio = emitenteMunicipio;
    }

    public String getEmitenteUf() {
        return emitenteUf;
    }

    public void setEmitenteUf(String emitenteUf) {
        this.emitenteUf = emitenteUf;
    }

    public String getEmitenteCep() {
        return emitenteCep;
    }

    public void setEmitenteCep(String emitenteCep) {
        this.emitenteCep = emitenteCep;
    }

    public String getEmitenteTelefone() {
        return emitenteTelefone;
    }

    /**
     * Only a 10-digit value is formatted, e.g. "1133334444" to "(11) 3333-4444"; 11-digit numbers
     * and other lengths are kept unchanged, and null throws.
     */
    public void setEmitenteTelefone(String emitenteTelefone) {
        if (!emitenteTelefone.trim().equals("") && emitenteTelefone.trim().length() == 10) {
            emitenteTelefone = "(" + emitenteTelefone.substring(0, 2) + ") " + emitenteTelefone.substring(2, 6) + "-" + emitenteTelefone.substring(6, 10);
        }
        this.emitenteTelefone = emitenteTelefone;
    }

    public String getNumeroNota() {
        return numeroNota;
    }

    /**
     * Zero-pads to at least six digits, e.g. "123" to "000123", while "1234567" stays as is.
     * Non-numeric text throws NumberFormatException. The padded value is used in the report, the
     * job name, the Notas record and the logs.
     */
    public void setNumeroNota(String numeroNota) {
        numeroNota = String.format("%06d", Integer.parseInt(numeroNota));
        this.numeroNota = numeroNota;
    }

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

    public String getNatOper() {
        return natOper;
    }

    public void setNatOper(String natOper) {
        this.natOper = natOper;
    }

    public String getDataEmissao() {
        return dataEmissao;
    }

    /**
     * A 25-character value in the form yyyy-MM-ddTHH:mm:ss±hh:mm becomes dd/MM/yyyy HH:mm:ss with
     * the offset dropped. A 10-character yyyy-MM-dd becomes dd/MM/yyyy. Other lengths, including
     * "", are stored unchanged, and null throws.
     */
    public void setDataEmissao(String dataEmissao) {
        if (!dataEmissao.trim().equals("")) {
            if (dataEmissao.trim().length() == 25) {
                dataEmissao = dataEmissao.substring(8, 10) + "/" + dataEmissao.substring(5, 7) + "/" + dataEmissao.substring(0, 4) + " " + dataEmissao.substring(11, 19);
            } else if (dataEmissao.trim().length() == 10) {
                dataEmissao = dataEmissao.substring(8, 10) + "/" + dataEmissao.substring(5, 7) + "/" + dataEmissao.substring(0, 4);
            }
        }
        this.dataEmissao = dataEmissao;
    }

    public String getDataSaidaEnt() {
        return dataSaidaEnt;
    }

    /**
     * Same conversion rules as setDataEmissao, applied to the exit/entry date.
     */
    public void setDataSaidaEnt(String dataSaidaEnt) {
        if (!dataSaidaEnt.trim().equals("")) {
            if (dataSaidaEnt.trim().length() == 25) {
                dataSaidaEnt = dataSaidaEnt.substring(8, 10) + "/" + dataSaidaEnt.substring(5, 7) + "/" + dataSaidaEnt.substring(0, 4) + " " + dataSaidaEnt.substring(11, 19);
            } else if (dataSaidaEnt.trim().length() == 10) {
                dataSaidaEnt = dataSaidaEnt.substring(8, 10) + "/" + dataSaidaEnt.substring(5, 7) + "/" + dataSaidaEnt.substring(0, 4);
            }
        }
        this.dataSaidaEnt = dataSaidaEnt;
    }

    public String getHoraSaidaEnt() {
        return horaSaidaEnt;
    }

    /**
     * null becomes "" so the report gets empty text when the XML has no exit time.
     */
    public void setHoraSaidaEnt(String horaSaidaEnt) {
        if (horaSaidaEnt == null) {
            horaSaidaEnt = "";
        }
        this.horaSaidaEnt = horaSaidaEnt;
    }

    public String getDestRazaoSocial() {
        return destRazaoSocial;
    }

    public void setDestRazaoSocial(String destRazaoSocial) {
        this.destRazaoSocial = destRazaoSocial;
    }

    public String getDestCnpj() {
        return destCnpj;
    }

    /**
     * Same CNPJ/CPF formatting by digit count as for the emitter; other lengths are stored
     * unchanged and null throws.
     */
    public void setDestCnpj(String destCnpj) {
        if (destCnpj.trim().length() == 14) {
            destCnpj = destCnpj.substring(0, 2) + "." + destCnpj.substring(2, 5) + "." + destCnpj.substring(5, 8) + "/" + destCnpj.substring(8, 12) + "-" + destCnpj.substring(12, 14);
        } else if (destCnpj.trim().length() == 11) {
            destCnpj = destCnpj.substring(0, 3) + "." + destCnpj.substring(3, 6) + "." + destCnpj.substring(6, 9) + "-" + destCnpj.substring(9, 11);
        }
        this.destCnpj = destCnpj;
    }

    public String getDestEndereco() {
        return destEndereco;
    }

    public void setDestEndereco(String destEndereco) {
        this.destEndereco = destEndereco;
    }

    public String getDestBairro() {
        return destBairro;
    }

    public void setDestBairro(String destBairro) {
        this.destBairro = destBairro;
    }

    public String getDestCep() {
        return destCep;
    }

    /**
     * Only an 8-digit value is formatted, e.g. "12345678" to "12.345-678"; other values stay
     * unchanged and null throws.
     */
    public void setDestCep(String destCep) {
        if (!destCep.trim().equals("") && destCep.trim().length() == 8) {
            destCep = destCep.substring(0, 2) + "." + destCep.substring(2, 5) + "-" + destCep.substring(5, 8);
        }
        this.destCep = destCep;
    }

    public String getDestMunicipio() {
        return destMunicipio;
    }

    public void setDestMunicipio(String destMunicipio) {
        this.destMunicipio = destMunicipio;
    }

    public String getDestTelefone() {
        return destTelefone;
    }

    /**
     * Same 10-digit phone formatting as for the emitter, e.g. "1133334444" to "(11) 3333-4444".
     */
    public void setDestTelefone(String destTelefone) {
        if (!destTelefone.trim().equals("") && destTelefone.trim().length() == 10) {
            destTelefone = "(" + destTelefone.substring(0, 2) + ") " + destTelefone.substring(2, 6) + "-" + destTelefone.substring(6, 10);
        }
        this.destTelefone = destTelefone;
    }

    public String getDestUf() {
        return destUf;
    }

    public void setDestUf(String destUf) {
        this.destUf = destUf;
    }

    public String getDestIe() {
        return destIe;
    }

    public void setDestIe(String destIe) {
        this.destIe = destIe;
    }

    public String getTotalBaseCalculo() {
        return totalBaseCalculo;
    }

    public void setTotalBaseCalculo(String totalBaseCalculo) {
        this.totalBaseCalculo = totalBaseCalculo;
    }

    public String getTotalValorICMS() {
        return totalValorICMS;
    }

    public void setTotalValorICMS(String totalValorICMS) {
        this.totalValorICMS = totalValorICMS;
    }

    public String getTotalBaseCalculoICMSSubst() {
        return totalBaseCalculoICMSSubst;
    }

    public void setTotalBaseCalculoICMSSubst(String totalBaseCalculoICMSSubst) {
        this.totalBaseCalculoICMSSubst = totalBaseCalculoICMSSubst;
    }

    public String getTotalProdutos() {
        return totalProdutos;
    }

    public void setTotalProdutos(String totalProdutos) {
        this.totalProdutos = totalProdutos;
    }

    public String getTotalFrete() {
        return totalFrete;
    }

    public void setTotalFrete(String totalFrete) {
        this.totalFrete = totalFrete;
    }

    public String getTotalSeguro() {
        return totalSeguro;
    }

    public void setTotalSeguro(String totalSeguro) {
        this.totalSeguro = totalSeguro;
    }

    public String getTotalDesconto() {
        return totalDesconto;
    }

    public void setTotalDesconto(String totalDesconto) {
        this.totalDesconto = totalDesconto;
    }

    public String getTotalOutrasDesp() {
        return totalOutrasDesp;
    }

    public void setTotalOutrasDesp(String totalOutrasDesp) {
        this.totalOutrasDesp = totalOutrasDesp;
    }

    public String getTotalDespAcessorias() {
        return totalDespAcessorias;
    }

    public void setTotalDespAcessorias(String totalDespAcessorias) {
        this.totalDespAcessorias = totalDespAcessorias;
    }

    public String getTotalIPI() {
        return totalIPI;
    }

    public void setTotalIPI(String totalIPI) {
        this.totalIPI = totalIPI;
    }

    public String getTotalNota() {
        return totalNota;
    }

    public void setTotalNota(String totalNota) {
        this.totalNota = totalNota;
    }

    public String getTranspTipoFrete() {
        return transpTipoFrete;
    }

    /**
     * Maps the freight mode code to a label: "0", "1", "2" and "9" get text, and any other code
     * becomes "". A null argument throws on trim.
     */
    public void setTranspTipoFrete(String transpTipoFrete) {
        if (transpTipoFrete.trim().equals("0")) {
            transpTipoFrete = "0 - Emitente";
        } else if (transpTipoFrete.trim().equals("1")) {
            transpTipoFrete = "1 - Dest/Rem";
        } else if (transpTipoFrete.trim().equals("2")) {
            transpTipoFrete = "2 - Terceiros";
        } else if (transpTipoFrete.trim().equals("9")) {
            transpTipoFrete = "9 - Sem Frete";
        } else {
            transpTipoFrete = "";
        }
        this.transpTipoFrete = transpTipoFrete;
    }

    public String getTranspRazao() {
        return transpRazao;
    }

    /**
     * null becomes "" so the carrier block shows blank text when the XML has no carrier.
     */
    public void setTranspRazao(String transpRazao) {
        if (transpRazao != null) {
            this.transpRazao = transpRazao;
        } else {
            this.transpRazao = "";
        }
    }

    public String getTranspEndereco() {
        return transpEndereco;
    }

    public void setTranspEndereco(String transpEndereco) {
        if (transpEndereco != null) {
            this.transpEndereco = transpEndereco;
        } else {
            this.transpEndereco = "";
        }
    }

    public String getTranspMunicipio() {
        return transpMunicipio;
    }

    public void setTranspMunicipio(String transpMunicipio) {
        if (transpMunicipio != null) {
            this.transpMunicipio = transpMunicipio;
        } else {
            this.transpMunicipio = "";
        }
    }

    public String getTranspUf() {
        return transpUf;
    }

    public void setTranspUf(String transpUf) {
        if (transpUf != null) {
            this.transpUf = transpUf;
        } else {
            this.transpUf = "";
        }
    }

    public String getTranspCnpj() {
        return transpCnpj;
    }

    /**
     * Null-tolerant variant of the document formatting: null is stored as "", a blank value is
     * stored as given, and 14 or 11 digits are formatted as CNPJ or CPF.
     */
    public void setTranspCnpj(String transpCnpj) {
        if (transpCnpj != null) {
            if (!transpCnpj.trim().equals("")) {
                if (transpCnpj.trim().length() == 14) {
                    transpCnpj = transpCnpj.substring(0, 2) + "." + transpCnpj.substring(2, 5) + "." + transpCnpj.substring(5, 8) + "/" + transpCnpj.substring(8, 12) + "-" + transpCnpj.substring(12, 14);
                } else if (transpCnpj.trim().length() == 11) {
                    transpCnpj = transpCnpj.substring(0, 3) + "." + transpCnpj.substring(3, 6) + "." + transpCnpj.substring(6, 9) + "-" + transpCnpj.substring(9, 11);
                }
            }
            this.transpCnpj = transpCnpj;
        } else {
            this.transpCnpj = "";
        }
    }

    public String getTranspInscricaoEstadual() {
        return transpInscricaoEstadual;
    }

    public void setTranspInscricaoEstadual(String transpInscricaoEstadual) {
        if (transpInscricaoEstadual != null) {
            this.transpInscricaoEstadual = transpInscricaoEstadual;
        } else {
            this.transpInscricaoEstadual = "";
        }
    }

    public Integer getTranspQtde() {
        return transpQtde;
    }

    public void setTranspQtde(Integer transpQtde) {
        this.transpQtde = transpQtde;
    }

    public String getTranspEspecie() {
        return transpEspecie;
    }

    public void setTranspEspecie(String transpEspecie) {
        this.transpEspecie = transpEspecie;
    }

    public String getTranspCodigoAntt() {
        return transpCodigoAntt;
    }

    /**
     * null becomes "" so the report never receives a null ANTT code.
     */
    public void setTranspCodigoAntt(String transpCodigoAntt) {
        if (transpCodigoAntt == null) {
            transpCodigoAntt = "";
        }
        this.transpCodigoAntt = transpCodigoAntt;
    }

    public String getTranspPlaca() {
        return transpPlaca;
    }

    /**
     * A 7-character plate is split after the third character, e.g. "ABC1234" to "ABC-1234"; other
     * lengths are kept and null becomes "".
     */
    public void setTranspPlaca(String transpPlaca) {
        if (transpPlaca != null) {
            if (!transpPlaca.trim().equals("") && transpPlaca.trim().length() == 7) {
                transpPlaca = transpPlaca.substring(0, 3) + "-" + transpPlaca.substring(3, 7);
            }
            this.transpPlaca = transpPlaca;
        } else {
            this.transpPlaca = "";
        }
    }

    public String getTranspPesoLiquido() {
        return transpPesoLiquido;
    }

    /**
     * Parses the weight and formats it with three decimals and grouping, e.g. "1234.5" to
     * "1,234.500". The separators follow the JVM's default locale. null stays null, and
     * non-numeric text throws NumberFormatException.
     */
    public void setTranspPesoLiquido(String transpPesoLiquido) {
        if (transpPesoLiquido != null) {
            transpPesoLiquido = new DecimalFormat("###,##0.000").format(Double.parseDouble(transpPesoLiquido));
        }
        this.transpPesoLiquido = transpPesoLiquido;
    }

    public String getObsMensagem1() {
        return obsMensagem1;
    }

    /**
     * null becomes "" so the observation field passed to the report is never null through this
     * setter.
     */
    public void setObsMensagem1(String obsMensagem1) {
        if (obsMensagem1 != null) {
            this.obsMensagem1 = obsMensagem1;
        } else {
            this.obsMensagem1 = "";
        }
    }

    public String getTotalValorICMSSubst() {
        return totalValorICMSSubst;
    }

    public void setTotalValorICMSSubst(String totalValorICMSSubst) {
        this.totalValorICMSSubst = totalValorICMSSubst;
    }

    public String getTranspMarca() {
        return transpMarca;
    }

    public void setTranspMarca(String transpMarca) {
        this.transpMarca = transpMarca;
    }

    public String getTranspNumeracao() {
        return transpNumeracao;
    }

    public void setTranspNumeracao(String transpNumeracao) {
        this.transpNumeracao = transpNumeracao;
    }

    public String getTranspPesoBruto() {
        return transpPesoBruto;
    }

    /**
     * Same formatting as the net weight: three decimals with locale-dependent separators; null is
     * kept as null.
     */
    public void setTranspPesoBruto(String transpPesoBruto) {
        if (transpPesoBruto != null) {
            transpPesoBruto = new DecimalFormat("###,##0.000").format(Double.parseDouble(transpPesoBruto));
        }
        this.transpPesoBruto = transpPesoBruto;
    }

    public String getTranspUfVeic() {
        return transpUfVeic;
    }

    public void setTranspUfVeic(String transpUfVeic) {
        this.transpUfVeic = transpUfVeic;
    }

    public String getFatura01() {
        return fatura01;
    }

    public void setFatura01(String fatura01) {
        this.fatura01 = fatura01;
    }

    public String getFatura02() {
        return fatura02;
    }

    public void setFatura02(String fatura02) {
        this.fatura02 = fatura02;
    }

    public String getFatura03() {
        return fatura03;
    }

    public void setFatura03(String fatura03) {
        this.fatura03 = fatura03;
    }

    public String getFatura04() {
        return fatura04;
    }

    public void setFatura04(String fatura04) {
        this.fatura04 = fatura04;
    }

    public String getFatura05() {
        return fatura05;
    }

    public void setFatura05(String fatura05) {
        this.fatura05 = fatura05;
    }

    public String getFatura06() {
        return fatura06;
    }

    public void setFatura06(String fatura06) {
        this.fatura06 = fatura06;
    }

    public String getFatura07() {
        return fatura07;
    }

    public void setFatura07(String fatura07) {
        this.fatura07 = fatura07;
    }

    public String getFatura08() {
        return fatura08;
    }

    public void setFatura08(String fatura08) {
        this.fatura08 = fatura08;
    }

    public String getFatura09() {
        return fatura09;
    }

    public void setFatura09(String fatura09) {
        this.fatura09 = fatura09;
    }

    public String getFatura10() {
        return fatura10;
    }

    public void setFatura10(String fatura10) {
        this.fatura10 = fatura10;
    }

    public String getFatura11() {
        return fatura11;
    }

    public void setFatura11(String fatura11) {
        this.fatura11 = fatura11;
    }

    public String getFatura12() {
        return fatura12;
    }

    public void setFatura12(String fatura12) {
        this.fatura12 = fatura12;
    }

    public Double getFatValor01() {
        return fatValor01;
    }

    public void setFatValor01(Double fatValor01) {
        this.fatValor01 = fatValor01;
    }

    public Double getFatValor02() {
        return fatValor02;
    }

    public void setFatValor02(Double fatValor02) {
        this.fatValor02 = fatValor02;
    }

    public Double getFatValor03() {
        return fatValor03;
    }

    public void setFatValor03(Double fatValor03) {
        this.fatValor03 = fatValor03;
    }

    public Double getFatValor04() {
        return fatValor04;
    }

    public void setFatValor04(Double fatValor04) {
        this.fatValor04 = fatValor04;
    }

    public Double getFatValor05() {
        return fatValor05;
    }

    public void setFatValor05(Double fatValor05) {
        this.fatValor05 = fatValor05;
    }

    public Double getFatValor06() {
        return fatValor06;
    }

    public void setFatValor06(Double fatValor06) {
        this.fatValor06 = fatValor06;
    }

    public Double getFatValor07() {
        return fatValor07;
    }

    public void setFatValor07(Double fatValor07) {
        this.fatValor07 = fatValor07;
    }

    public Double getFatValor08() {
        return fatValor08;
    }

    public void setFatValor08(Double fatValor08) {
        this.fatValor08 = fatValor08;
    }

    public Double getFatValor09() {
        return fatValor09;
    }

    public void setFatValor09(Double fatValor09) {
        this.fatValor09 = fatValor09;
    }

    public Double getFatValor10() {
        return fatValor10;
    }

    public void setFatValor10(Double fatValor10) {
        this.fatValor10 = fatValor10;
    }

    public Double getFatValor11() {
        return fatValor11;
    }

    public void setFatValor11(Double fatValor11) {
        this.fatValor11 = fatValor11;
    }

    public Double getFatValor12() {
        return fatValor12;
    }

    public void setFatValor12(Double fatValor12) {
        this.fatValor12 = fatValor12;
    }

    public String getFatVenc01() {
        return fatVenc01;
    }

    /**
     * A 10-character yyyy-MM-dd due date becomes dd/MM/yyyy. Other lengths, including "", are
     * stored as given, and null throws. The eleven setters below apply the same rule to their own
     * slot.
     */
    public void setFatVenc01(String fatVenc01) {
        if (!fatVenc01.trim().equals("") && fatVenc01.trim().length() == 10) {
            fatVenc01 = fatVenc01.substring(8, 10) + "/" + fatVenc01.substring(5, 7) + "/" + fatVenc01.substring(0, 4);
        }
        this.fatVenc01 = fatVenc01;
    }

    public String getFatVenc02() {
        return fatVenc02;
    }

    public void setFatVenc02(String fatVenc02) {
        if (!fatVenc02.trim().equals("") && fatVenc02.trim().length() == 10) {
            fatVenc02 = fatVenc02.substring(8, 10) + "/" + fatVenc02.substring(5, 7) + "/" + fatVenc02.substring(0, 4);
        }
        this.fatVenc02 = fatVenc02;
    }

    public String getFatVenc03() {
        return fatVenc03;
    }

    public void setFatVenc03(String fatVenc03) {
        if (!fatVenc03.trim().equals("") && fatVenc03.trim().length() == 10) {
            fatVenc03 = fatVenc03.substring(8, 10) + "/" + fatVenc03.substring(5, 7) + "/" + fatVenc03.substring(0, 4);
        }
        this.fatVenc03 = fatVenc03;
    }

    public String getFatVenc04() {
        return fatVenc04;
    }

    public void setFatVenc04(String fatVenc04) {
        if (!fatVenc04.trim().equals("") && fatVenc04.trim().length() == 10) {
            fatVenc04 = fatVenc04.substring(8, 10) + "/" + fatVenc04.substring(5, 7) + "/" + fatVenc04.substring(0, 4);
        }
        this.fatVenc04 = fatVenc04;
    }

    public String getFatVenc05() {
        return fatVenc05;
    }

    public void setFatVenc05(String fatVenc05) {
        if (!fatVenc05.trim().equals("") && fatVenc05.trim().length() == 10) {
            fatVenc05 = fatVenc05.substring(8, 10) + "/" + fatVenc05.substring(5, 7) + "/" + fatVenc05.substring(0, 4);
        }
        this.fatVenc05 = fatVenc05;
    }

    public String getFatVenc06() {
        return fatVenc06;
    }

    public void setFatVenc06(String fatVenc06) {
        if (!fatVenc06.trim().equals("") && fatVenc06.trim().length() == 10) {
            fatVenc06 = fatVenc06.substring(8, 10) + "/" + fatVenc06.substring(5, 7) + "/" + fatVenc06.substring(0, 4);
        }
        this.fatVenc06 = fatVenc06;
    }

    public String getFatVenc07() {
        return fatVenc07;
    }

    public void setFatVenc07(String fatVenc07) {
        if (!fatVenc07.trim().equals("") && fatVenc07.trim().length() == 10) {
            fatVenc07 = fatVenc07.substring(8, 10) + "/" + fatVenc07.substring(5, 7) + "/" + fatVenc07.substring(0, 4);
        }
        this.fatVenc07 = fatVenc07;
    }

    public String getFatVenc08() {
        return fatVenc08;
    }

    public void setFatVenc08(String fatVenc08) {
        if (!fatVenc08.trim().equals("") && fatVenc08.trim().length() == 10) {
            fatVenc08 = fatVenc08.substring(8, 10) + "/" + fatVenc08.substring(5, 7) + "/" + fatVenc08.substring(0, 4);
        }
        this.fatVenc08 = fatVenc08;
    }

    public String getFatVenc09() {
        return fatVenc09;
    }

    public void setFatVenc09(String fatVenc09) {
        if (!fatVenc09.trim().equals("") && fatVenc09.trim().length() == 10) {
            fatVenc09 = fatVenc09.substring(8, 10) + "/" + fatVenc09.substring(5, 7) + "/" + fatVenc09.substring(0, 4);
        }
        this.fatVenc09 = fatVenc09;
    }

    public String getFatVenc10() {
        return fatVenc10;
    }

    public void setFatVenc10(String fatVenc10) {
        if (!fatVenc10.trim().equals("") && fatVenc10.trim().length() == 10) {
            fatVenc10 = fatVenc10.substring(8, 10) + "/" + fatVenc10.substring(5, 7) + "/" + fatVenc10.substring(0, 4);
        }
        this.fatVenc10 = fatVenc10;
    }

    public String getFatVenc11() {
        return fatVenc11;
    }

    public void setFatVenc11(String fatVenc11) {
        if (!fatVenc11.trim().equals("") && fatVenc11.trim().length() == 10) {
            fatVenc11 = fatVenc11.substring(8, 10) + "/" + fatVenc11.substring(5, 7) + "/" + fatVenc11.substring(0, 4);
        }
        this.fatVenc11 = fatVenc11;
    }

    public String getFatVenc12() {
        return fatVenc12;
    }

    public void setFatVenc12(String fatVenc12) {
        if (!fatVenc12.trim().equals("") && fatVenc12.trim().length() == 10) {
            fatVenc12 = fatVenc12.substring(8, 10) + "/" + fatVenc12.substring(5, 7) + "/" + fatVenc12.substring(0, 4);
        }
        this.fatVenc12 = fatVenc12;
    }

    public String getNomeXML() {
        return nomeXML;
    }

    public void setNomeXML(String nomeXML) {
        this.nomeXML = nomeXML;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(String ambiente) {
        this.ambiente = ambiente;
    }

    public String getObsFisco() {
        return obsFisco;
    }

    /**
     * Unlike most observation setters, this one does not guard against null, so a null reaches the
     * report unchanged.
     */
    public void setObsFisco(String obsFisco) {
        this.obsFisco = obsFisco;
    }

    public String getDestEmail() {
        return destEmail;
    }

    /**
     * Lowercased on entry, so null throws here. imprimir compares the stored value with "" before
     * prompting or sending.
     */
    public void setDestEmail(String destEmail) {
        this.destEmail = destEmail.toLowerCase();
    }

    public String getTpNf() {
        return tpNf;
    }

    public void setTpNf(String tpNf) {
        this.tpNf = tpNf;
    }

    public String getEmitenteCRT() {
        return emitenteCRT;
    }

    /**
     * Trimmed so surrounding spaces from the XML do not reach the report.
     */
    public void setEmitenteCRT(String emitenteCRT) {
        this.emitenteCRT = emitenteCRT.trim();
    }

    public int getReimpressao() {
        return reimpressao;
    }

    public void setReimpressao(int reimpressao) {
        this.reimpressao = reimpressao;
    }

    public String getImpressoraArquivo() {
        return impressoraArquivo;
    }

    /**
     * Turns each "%20" into a space, e.g. "HP%20Laser" to "HP Laser", so the name can match a
     * print service name in imprimirDireto. null throws.
     */
    public void setImpressoraArquivo(String impressoraArquivo) {
        impressoraArquivo = impressoraArquivo.replace("%20", " ");
        this.impressoraArquivo = impressoraArquivo;
    }

    public String getImpressoraCopias() {
        return impressoraCopias;
    }

    /**
     * Kept as text and handed to config.setCopias only when both it and the per-file printer are
     * non-empty.
     */
    public void setImpressoraCopias(String impressoraCopias) {
        this.impressoraCopias = impressoraCopias;
    }

    public String getEmitenteInscST() {
        return emitenteInscST;
    }

    public void setEmitenteInscST(String emitenteInscST) {
        this.emitenteInscST = emitenteInscST;
    }

    public Double getIssqnValorBC() {
        return issqnValorBC;
    }

    public void setIssqnValorBC(Double issqnValorBC) {
        this.issqnValorBC = issqnValorBC;
    }

    public Double getIssqnValorSer() {
        return issqnValorSer;
    }

    public void setIssqnValorSer(Double issqnValorSer) {
        this.issqnValorSer = issqnValorSer;
    }

    public Double getIssqnValorISS() {
        return issqnValorISS;
    }

    public void setIssqnValorISS(Double issqnValorISS) {
        this.issqnValorISS = issqnValorISS;
    }

    public String getEmitenteInscMun() {
        return emitenteInscMun;
    }

    public void setEmitenteInscMun(String emitenteInscMun) {
        this.emitenteInscMun = emitenteInscMun;
    }

    public String getTpEmis() {
        return tpEmis;
    }

    public void setTpEmis(String tpEmis) {
        this.tpEmis = tpEmis;
    }

    public String getDestCMun() {
        return destCMun;
    }

    public void setDestCMun(String destCMun) {
        this.destCMun = destCMun;
    }

    public String getDhCont() {
        return dhCont;
    }

    /**
     * Needs at least 16 characters in the form yyyy-MM-ddTHH:mm and produces dd/MM/yyyy HH:mm,
     * dropping seconds and any offset. Shorter input throws StringIndexOutOfBoundsException, so it
     * must only be called when a contingency time exists; otherwise the field keeps its default
     * "".
     */
    public void setDhCont(String dhCont) {
        dhCont = dhCont.substring(8, 10) + "/" + dhCont.substring(5, 7) + "/" + dhCont.substring(0, 4) + " " + dhCont.substring(11, 16);
        this.dhCont = dhCont;
    }

    public String getxJust() {
        return xJust;
    }

    public void setxJust(String xJust) {
        this.xJust = xJust;
    }

    public String getNomePdfPrevia() {
        return nomePdfPrevia;
    }

    /**
     * Used only when preVisualizacao is true, as the base name of the preview PDF.
     */
    public void setNomePdfPrevia(String nomePdfPrevia) {
        this.nomePdfPrevia = nomePdfPrevia;
    }

    public String getvTotTrib() {
        return vTotTrib;
    }

    public void setvTotTrib(String vTotTrib) {
        this.vTotTrib = vTotTrib;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public boolean isExibirNota() {
        return exibirNota;
    }

    /**
     * Set to false to skip report loading and filling in imprimir.
     */
    public void setExibirNota(boolean exibirNota) {
        this.exibirNota = exibirNota;
    }

    public int getIndPag() {
        return indPag;
    }

    public void setIndPag(int indPag) {
        this.indPag = indPag;
    }

    public String getTotalValorICMSDesonerado() {
        return totalValorICMSDesonerado;
    }

    public void setTotalValorICMSDesonerado(String totalValorICMSDesonerado) {
        this.totalValorICMSDesonerado = totalValorICMSDesonerado;
    }

    public String getTpImp() {
        return tpImp;
    }

    /**
     * "2" makes imprimir use DanfePaisagem.jasper; any other non-null value uses DANFE.jasper. The
     * value is also passed to the report as "tpImp".
     */
    public void setTpImp(String tpImp) {
        this.tpImp = tpImp;
    }

}
