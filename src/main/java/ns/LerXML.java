/*
 * Turns a folder of NFe XML files into printed or emailed DANFE documents. Executar reads the
 * options passed in its first argument and lists the .xml files in the application folder. It then
 * hands each file to lerXML, which fills a new Danfe from the XML. Each Danfe is passed to its
 * imprimir method together with a Config read from the parent folder. After every file is done,
 * Executar sends each queued Email and may end the process. The fields that carry options, the
 * logo path and the last protocol date are shared by every file one instance handles, so a value
 * set while reading one file can reach the next.
 */
package ns;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.common.byteSources.ByteSourceFile;
import org.apache.sanselan.formats.jpeg.JpegImageParser;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class LerXML {

    /**
     * Set only by the REIMPRESSAO option. It is copied into every Danfe this instance builds and
     * stays 0 when the option is absent.
     */
    private int reimpressao = 0;
    /**
     * Holds the raw IMPRESSORA option value, which each Danfe receives through
     * setImpressoraArquivo. It stays empty when the option is not given.
     */
    private String impressora = "";
    private String copias = "";
    private String nomeDir = "";
    private String nomePdfPrevia = "";
    /**
     * Carries over between files. lerXML first gives the new Danfe whatever the previous file's
     * emit branch left here, which is empty for the first file, before that branch picks a logo
     * again.
     */
    private String logo = "";
    /**
     * Rebuilt from nomeDir and the emitter's CNPJ each time an emit element is read. It is only
     * kept as a field between calls.
     */
    private String pathLogoCNPJ = "";
    /**
     * Public and overwritten by every protNFe child, so after Executar finishes it holds the date
     * from the last protocol of the last file read.
     */
    public String dataProt = "";

    /**
     * These lists are static, so every LerXML instance in the JVM shares them. Executar sends
     * every Email present in emails once all files have been handed to imprimir, and it never
     * clears the list.
     */
    public static ArrayList<Email> emails = new ArrayList<>();
    public static ArrayList<Notas> notas = new ArrayList<>();

    /**
     * Runs the whole job. It parses options, finds the XML files, reads the config, then builds
     * and hands off one Danfe per file, sends emails and decides whether to exit. Option parsing
     * happens before the try block, so a bad option escapes as an exception instead of being
     * logged.
     */
    public void Executar(String args[]) {
        if (args.length > 0) {
            // Only args[0] is read. Example: "REIMPRESSAO=1&IMPRESSORA=X&COPIAS=2" splits into
            // three pairs and sets reimpressao to 1, impressora to "X" and copias to "2".
            String[] parametros = args[0].split("&"); //REIMPRESSAO=0&IMPRESSORA=nome impressora

            if (parametros.length > 0) {
                for (int i = 0; i < parametros.length; i++) {
                    // An empty value ("IMPRESSORA=") is kept as "". A pair with no "=" yields a
                    // one-element array, so reading param[1] below throws
                    // ArrayIndexOutOfBoundsException. A value that itself contains "=" keeps only
                    // the text before that second "=".
                    String[] param = parametros[i].split("=", -1);
                    if (param.length > 0) {
                        // Keys are upper-cased before comparing, so "reimpressao" also matches,
                        // while values keep their case. An unknown key is silently ignored, and a
                        // non-numeric REIMPRESSAO value throws NumberFormatException.
                        if (param[0].toUpperCase().equals("REIMPRESSAO")) {
                            reimpressao = Integer.parseInt(param[1]);
                        } else if (param[0].toUpperCase().equals("IMPRESSORA")) {
                            impressora = param[1];
                        } else if (param[0].toUpperCase().equals("COPIAS")) {
                            copias = param[1];
                        } else if (param[0].toUpperCase().equals("NOMEPDFPREVIA")) {
                            nomePdfPrevia = param[1];
                        }
                    }
                }
            }
        }
        // The folder reported by DiretorioAtual is both where the XML files are looked for and
        // where errors are logged, because nomeDir is passed to ArquivoLog everywhere below.
        DiretorioAtual diretorioAtual = new DiretorioAtual();
        File diretorio = new File(diretorioAtual.getApplicationPath());
        nomeDir = diretorio.getAbsolutePath();
        try {
            FileFilter fileFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().toLowerCase().endsWith(".xml");
                }
            };
            // listFiles returns null if the folder cannot be listed, so arquivos.length below
            // would throw and the catch at the end logs it. Java also gives no ordering guarantee,
            // so files are not processed in any fixed order.
            File[] arquivos = diretorio.listFiles(fileFilter);
            String primeiroArquivo = "";
            String configPath = "";
            // Builds the path of config.xml in the parent of the application folder by splitting
            // on backslashes or slashes and dropping the last segment, joined with the platform's
            // separator. Example: "C:\app\xml" gives ["C:","app","xml"], the loop keeps
            // "C:\app\", and the result is "C:\app\config.xml"; "/app/xml" gives "/app/config.xml".
            // With no separator, nothing is kept and the path is just "config.xml".
            String[] caminhoXML = nomeDir.split("[\\\\/]");
            for (int i = 0; i <= caminhoXML.length - 2; i++) {
                configPath += caminhoXML[i] + File.separator;
            }
            configPath += "config.xml";

            // Read once and shared by every file. Its getImprimir and getVisualiza values decide
            // at the end whether the process exits.
            Config config = new Config(configPath);

            int iNotas = 0;
            // Every file gets its own Danfe from lerXML. If lerXML returns null because reading
            // failed (it has logged why), that file is skipped and the next one is processed.
            while (iNotas < arquivos.length) {

                primeiroArquivo = arquivos[iNotas].toString();
                File xml = new File(primeiroArquivo);
                Danfe danfe = lerXML(xml);
                if (danfe != null) {
                    danfe.imprimir(xml, nomeDir, config);
                }

                iNotas++;

            }
            // Runs only after every file has been handed to imprimir, so emails added during that
            // phase are sent together here.
            for (int i = 0; i < emails.size(); i++) {
                enviarEmail(emails.get(i));
            }
            // The process exits unless imprimir is 1 and visualiza is anything other than "0". In
            // that one case Executar returns normally and the JVM keeps running as long as other
            // non-daemon threads are alive.
            if (config.getImprimir() == 1) {
                if (config.getVisualiza().equals("0")) {
                    System.exit(0);
                }
            } else {
                System.exit(0);
            }
        } catch (Exception e) {
            // The log keeps the message plus only the last stack frame, which is the outermost
            // caller, not the line that threw.
            String erro = e.getMessage() + "\n" + e.getStackTrace()[e.getStackTrace().length - 1].toString();
            ArquivoLog.gravar(nomeDir, erro);
        }
    }

    /**
     * Builds one Danfe from one XML file. It accepts a root whose children include NFe, where
     * infNFe is nested one level down, and also a root whose children start with infNFe directly.
     * A protNFe sibling fills in the authorization protocol. Any exception is logged and turns
     * into a null return, so a missing required tag such as serie, enderEmit, ICMSTot or modFrete
     * loses the whole file.
     */
    private Danfe lerXML(File xml) {
        try {
            SAXBuilder sb = new SAXBuilder();
            // bloqueia entidades e DTDs externos
            sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Child lookups below pass this namespace because getChild and getChildText match on
            // namespace as well as name. The getName comparisons look at local names only.
            Namespace nameNFe = Namespace.getNamespace("http://www.portalfiscal.inf.br/nfe");
            Danfe danfe = new Danfe();
            // The option values are copied in before parsing starts, so they reach imprimir even
            // if the XML has none of the tags read below.
            danfe.setLogo(logo);
            danfe.setReimpressao(reimpressao);
            danfe.setImpressoraArquivo(impressora);
            danfe.setImpressoraCopias(copias);
            danfe.setNomePdfPrevia(nomePdfPrevia);

            // Any parse error surfaces here as JDOMException and is logged by the first catch.
            Document d = sb.build(xml);
            Element notas = d.getRootElement();
            List elements = notas.getChildren();
            Iterator i = elements.iterator();

            while (i.hasNext()) {
                Element elemento = (Element) i.next();
                // Only NFe, infNFe and protNFe are acted on. Any other child of the root is
                // skipped.
                if (elemento.getName().equals("NFe") || elemento.getName().equals("infNFe")) {
                    //seleciona todos os filhos da tag
                    boolean usarElementoAtual = false;
                    boolean infNFeNaRaiz = false;
                    Iterator iDados = null;
                    // When infNFe is a direct child of the root, the inner loop reuses the outer
                    // iterator. usarElementoAtual makes its first pass use the element already
                    // taken from that iterator instead of advancing, even when infNFe is the
                    // root's last child (an unsigned note). As a result the inner loop also
                    // consumes all later siblings of the root, so in this layout a protNFe after
                    // infNFe is never reached by the outer loop.
                    if (elemento.getName().equals("infNFe")) {
                        iDados = i;
                        usarElementoAtual = true;
                        infNFeNaRaiz = true;
                    } else {
                        // In the NFe layout, the inner loop walks the children of NFe and acts
                        // only on the infNFe among them.
                        List dadosNota = elemento.getChildren();
                        iDados = dadosNota.iterator();
                    }

                    //passa por todos os itens e seta os resultados em danfe
                    while (usarElementoAtual || iDados.hasNext()) {
                        Element infNFe = null;
                        if (usarElementoAtual) {
                            infNFe = elemento;
                            usarElementoAtual = false;

                        } else {
                            infNFe = (Element) iDados.next();
                        }
                        // Siblings that are not infNFe, reached through either iterator, fall
                        // through without effect.
                        if (infNFe.getName().equals("infNFe")) {
                            danfe.setChaveAcesso(infNFe.getAttributeValue("Id"));    //lendo a chave
                            danfe.setVersao(infNFe.getAttributeValue("versao"));     //lendo a versao
                            List dadosInfNfe = infNFe.getChildren();
                            Iterator iDadosInfNfe = dadosInfNfe.iterator();
                            while (iDadosInfNfe.hasNext()) {
                                // Each section of infNFe is matched by name and copied into the
                                // danfe. Sections with other names are ignored, and the order they
                                // appear in matters only for cobr, which reads indPag set by ide.
                                Element tag = (Element) iDadosInfNfe.next();
                                if (tag.getName().equals("ide")) {
                                    danfe.setNumeroNota(tag.getChildText("nNF", nameNFe));
                                    // serie is required: if it is absent, getChildText gives null
                                    // and trim throws; a non-numeric value throws
                                    // NumberFormatException. Either way lerXML returns null.
                                    danfe.setSerie(Integer.parseInt(tag.getChildText("serie", nameNFe).trim()));
                                    danfe.setNatOper(tag.getChildText("natOp", nameNFe));
                                    // dhEmi is preferred, and dEmi is used only when dhEmi is
                                    // absent. If both are absent the trim call throws and the file
                                    // is lost.
                                    if (tag.getChild("dhEmi", nameNFe) != null) {
                                        danfe.setDataEmissao(tag.getChildText("dhEmi", nameNFe).trim());
                                    } else {
                                        danfe.setDataEmissao(tag.getChildText("dEmi", nameNFe).trim());
                                    }
                                    // Unlike the emission date, the departure/entry date is
                                    // optional and defaults to an empty string.
                                    if (tag.getChild("dhSaiEnt", nameNFe) != null) {
                                        danfe.setDataSaidaEnt(tag.getChildText("dhSaiEnt", nameNFe).trim());
                                    } else if (tag.getChild("dSaiEnt", nameNFe) != null) {
                                        danfe.setDataSaidaEnt(tag.getChildText("dSaiEnt", nameNFe).trim());
                                    } else {
                                        danfe.setDataSaidaEnt("");
                                    }
                                    if (tag.getChild("tpImp", nameNFe) != null) {
                                        danfe.setTpImp(tag.getChildText("tpImp", nameNFe).trim());
                                    }
                                    danfe.setAmbiente(tag.getChildText("tpAmb", nameNFe));
                                    if (tag.getChild("indPag", nameNFe) != null) {
                                        // indPag is stored only when present, so a note without it
                                        // keeps whatever value Danfe starts with. That value
                                        // decides the "A VISTA" check in the cobr branch.
                                        danfe.setIndPag(Integer.parseInt(tag.getChildText("indPag", nameNFe).trim()));
                                    }
                                    if (tag.getChild("tpNF", nameNFe) != null) {
                                        danfe.setTpNf(tag.getChildText("tpNF", nameNFe));
                                    }
                                    if (tag.getChild("tpEmis", nameNFe) != null) {
                                        danfe.setTpEmis(tag.getChildText("tpEmis", nameNFe));
                                        // Preview is switched on only for the layout where infNFe
                                        // is a direct child of the root, and only when tpEmis is
                                        // exactly "1".
                                        if (infNFeNaRaiz && danfe.getTpEmis().equals("1")) {
                                            danfe.preVisualizacao = true;
                                        }
                                    }
                                    if (tag.getChild("dhCont", nameNFe) != null) {
                                        danfe.setDhCont(tag.getChildText("dhCont", nameNFe));
                                    }
                                    if (tag.getChild("xJust", nameNFe) != null) {
                                        danfe.setxJust(tag.getChildText("xJust", nameNFe));
                                    }
                                } else if (tag.getName().equals("emit")) {
                                    danfe.setEmitenteRazao(tag.getChildText("xNome", nameNFe));
                                    danfe.setEmitenteFantasia(tag.getChildText("xFant", nameNFe));
                                    danfe.setEmitenteCnpj(tag.getChildText("CNPJ", nameNFe));

                                    try {
                                        // Example: nomeDir "C:\app\xml" and CNPJ "123" give
                                        // "C:\app\xml//123.jpg". A file named after the emitter's
                                        // CNPJ takes priority over the generic logo.jpg.
                                        pathLogoCNPJ = nomeDir + "//" + tag.getChildText("CNPJ", nameNFe) + ".jpg";
                                        File logoCNPJ = new File(pathLogoCNPJ);
                                        boolean existirImagem = new File(pathLogoCNPJ).exists();

                                        //VERIFICA SE EXISTE LOGO CNPJ OU GENERICO NA PASTA RAIZ
                                        if (existirImagem) {
                                            // A CNPJ image that exists but cannot be decoded as
                                            // JPEG sets the logo to the folder path itself, not to
                                            // logo.jpg.
                                            if (checkLogo(logoCNPJ)) {
                                                if (logoCNPJ.exists()) {
                                                    danfe.setLogo(pathLogoCNPJ);
                                                }
                                            } else {
                                                pathLogoCNPJ = nomeDir;
                                                danfe.setLogo(pathLogoCNPJ);
                                            }

                                        } else {
                                            // Reached only when no CNPJ image exists. logo.jpg is
                                            // used if it decodes as JPEG; otherwise the logo
                                            // becomes the folder path. Both outcomes are kept in
                                            // the logo field, which the next file's Danfe starts
                                            // with.
                                            logo = (nomeDir + "//logo.jpg");
                                            File image = new File(logo);
                                            if (checkLogo(image)) {
                                                logo = (nomeDir + "//logo.jpg");
                                                danfe.setLogo(logo);
                                            } else {
                                                logo = nomeDir;
                                                danfe.setLogo(logo);
                                            }
                                        }

                                    } catch (IOException e) {
                                        String erro = "Ler XML (JDOMException): " + e.getMessage() + "\n" + e.getStackTrace()[e.getStackTrace().length - 1].toString();
                                        ArquivoLog.gravar(nomeDir, erro);
                                    }
                                    danfe.setEmitenteInscricao(tag.getChildText("IE", nameNFe));
                                    danfe.setEmitenteInscST(tag.getChildText("IEST", nameNFe));
                                    if (tag.getChild("IM", nameNFe) != null) {
                                        danfe.setEmitenteInscMun(tag.getChildText("IM", nameNFe));
                                    }
                                    Element emitEndereco = tag.getChild("enderEmit", nameNFe);
                                    // enderEmit is required: without it emitEndereco is null and
                                    // this line throws. Example of the built address: xLgr "Rua
                                    // A", nro "10", xCpl "Sala 2" give "Rua A, 10 Sala 2", and
                                    // without xCpl the result is "Rua A, 10".
                                    if (emitEndereco.getChild("xCpl", nameNFe) != null) {
                                        danfe.setEmitenteEndereco(emitEndereco.getChildText("xLgr", nameNFe) + ", " + emitEndereco.getChildText("nro", nameNFe) + " " + emitEndereco.getChildText("xCpl", nameNFe));
                                    } else {
                                        danfe.setEmitenteEndereco(emitEndereco.getChildText("xLgr", nameNFe) + ", " + emitEndereco.getChildText("nro", nameNFe));
                                    }
                                    danfe.setEmitenteBairro(emitEndereco.getChildText("xBairro", nameNFe));
                                    danfe.setEmitenteMunicipio(emitEndereco.getChildText("xMun", nameNFe));
                                    danfe.setEmitenteUf(emitEndereco.getChildText("UF", nameNFe));
                                    danfe.setEmitenteCep(emitEndereco.getChildText("CEP", nameNFe));
                                    // getChildText returns null for an absent child, so this null
                                    // check works the same as the getChild checks used elsewhere.
                                    if (emitEndereco.getChildText("fone", nameNFe) != null) {
                                        danfe.setEmitenteTelefone(emitEndereco.getChildText("fone", nameNFe));
                                    } else {
                                        danfe.setEmitenteTelefone("");
                                    }
                                    if (tag.getChild("CRT", nameNFe) != null) {
                                        danfe.setEmitenteCRT(tag.getChildText("CRT", nameNFe));
                                    } else {
                                        danfe.setEmitenteCRT("");
                                    }
                                } else if (tag.getName().equals("dest")) {
                                    danfe.setDestRazaoSocial(tag.getChildText("xNome", nameNFe));
                                    // The CPF, when present, goes into the same CNPJ field. If
                                    // neither tag exists, the field is left untouched rather than
                                    // cleared.
                                    if (tag.getChild("CNPJ", nameNFe) != null) {
                                        danfe.setDestCnpj(tag.getChildText("CNPJ", nameNFe));
                                    } else if (tag.getChild("CPF", nameNFe) != null) {
                                        danfe.setDestCnpj(tag.getChildText("CPF", nameNFe));
                                    }
                                    if (tag.getChild("IE", nameNFe) != null) {
                                        danfe.setDestIe(tag.getChildText("IE", nameNFe));
                                    } else {
                                        danfe.setDestIe("");
                                    }
                                    if (tag.getChild("email", nameNFe) != null) {
                                        danfe.setDestEmail(tag.getChildText("email", nameNFe));
                                    } else {
                                        danfe.setDestEmail("");
                                    }
                                    // enderDest is required in the same way as enderEmit, while
                                    // CEP and fone below default to empty strings.
                                    Element destEndereco = tag.getChild("enderDest", nameNFe);
                                    if (destEndereco.getChild("xCpl", nameNFe) != null) {
                                        danfe.setDestEndereco(destEndereco.getChildText("xLgr", nameNFe) + ", " + destEndereco.getChildText("nro", nameNFe) + " " + destEndereco.getChildText("xCpl", nameNFe));
                                    } else {
                                        danfe.setDestEndereco(destEndereco.getChildText("xLgr", nameNFe) + ", " + destEndereco.getChildText("nro", nameNFe));
                                    }
                                    danfe.setDestBairro(destEndereco.getChildText("xBairro", nameNFe));
                                    if (destEndereco.getChild("CEP", nameNFe) != null) {
                                        danfe.setDestCep(destEndereco.getChildText("CEP", nameNFe));
                                    } else {
                                        danfe.setDestCep("");
                                    }
                                    danfe.setDestMunicipio(destEndereco.getChildText("xMun", nameNFe));
                                    if (destEndereco.getChild("fone", nameNFe) != null) {
                                        danfe.setDestTelefone(destEndereco.getChildText("fone", nameNFe).trim());
                                    } else {
                                        danfe.setDestTelefone("");
                                    }
                                    danfe.setDestUf(destEndereco.getChildText("UF", nameNFe));
                                    danfe.setDestCMun(destEndereco.getChildText("cMun", nameNFe));
                                } else if (tag.getName().equals("total")) {
                                    // ICMSTot is required. The plain totals are copied as text,
                                    // which may be null when absent, while vICMSDeson and vTotTrib
                                    // default to "0".
                                    Element totalIcms = tag.getChild("ICMSTot", nameNFe);
                                    danfe.setTotalBaseCalculo(totalIcms.getChildText("vBC", nameNFe));
                                    danfe.setTotalValorICMS(totalIcms.getChildText("vICMS", nameNFe));
                                    if (totalIcms.getChild("vICMSDeson", nameNFe) != null) {
                                        danfe.setTotalValorICMSDesonerado(totalIcms.getChildText("vICMSDeson", nameNFe));
                                    } else {
                                        danfe.setTotalValorICMSDesonerado("0");
                                    }
                                    danfe.setTotalBaseCalculoICMSSubst(totalIcms.getChildText("vBCST", nameNFe));
                                    danfe.setTotalValorICMSSubst(totalIcms.getChildText("vST", nameNFe));
                                    danfe.setTotalProdutos(totalIcms.getChildText("vProd", nameNFe));
                                    danfe.setTotalFrete(totalIcms.getChildText("vFrete", nameNFe));
                                    danfe.setTotalSeguro(totalIcms.getChildText("vSeg", nameNFe));
                                    danfe.setTotalDesconto(totalIcms.getChildText("vDesc", nameNFe));
                                    danfe.setTotalDespAcessorias(totalIcms.getChildText("vOutro", nameNFe));
                                    danfe.setTotalIPI(totalIcms.getChildText("vIPI", nameNFe));
                                    danfe.setTotalNota(totalIcms.getChildText("vNF", nameNFe));
                                    if (totalIcms.getChild("vTotTrib", nameNFe) != null) {
                                        danfe.setvTotTrib(totalIcms.getChildText("vTotTrib", nameNFe));
                                    } else {
                                        danfe.setvTotTrib("0");
                                    }

                                    // The whole ISSQNtot block is optional. Each value present is
                                    // parsed with Double.parseDouble, so a malformed number throws
                                    // and loses the file.
                                    Element issqn = tag.getChild("ISSQNtot", nameNFe);
                                    //totais de ISSQN
                                    if (issqn != null) {

                                        if (issqn.getChild("vServ", nameNFe) != null) {
                                            danfe.setIssqnValorSer(Double.parseDouble(issqn.getChildText("vServ", nameNFe)));
                                        }

                                        if (issqn.getChild("vBC", nameNFe) != null) {
                                            danfe.setIssqnValorBC(Double.parseDouble(issqn.getChildText("vBC", nameNFe)));
                                        }

                                        if (issqn.getChild("vISS", nameNFe) != null) {
                                            danfe.setIssqnValorISS(Double.parseDouble(issqn.getChildText("vISS", nameNFe)));
                                        }
                                    }

                                } else if (tag.getName().equals("transp")) {
                                    // modFrete is required because trim is called on it. Carrier,
                                    // vehicle and volume data are optional, and each absent block
                                    // clears its fields.
                                    danfe.setTranspTipoFrete(tag.getChildText("modFrete", nameNFe).trim());
                                    Element transporta = tag.getChild("transporta", nameNFe);
                                    if (transporta != null) {
                                        danfe.setTranspRazao(transporta.getChildText("xNome", nameNFe));
                                        danfe.setTranspEndereco(transporta.getChildText("xEnder", nameNFe));
                                        danfe.setTranspMunicipio(transporta.getChildText("xMun", nameNFe));
                                        danfe.setTranspUf(transporta.getChildText("UF", nameNFe));
                                        if (transporta.getChild("CNPJ", nameNFe) != null) {
                                            danfe.setTranspCnpj(transporta.getChildText("CNPJ", nameNFe));
                                        } else if (transporta.getChild("CPF", nameNFe) != null) {
                                            danfe.setTranspCnpj(transporta.getChildText("CPF", nameNFe));
                                        } else {
                                            danfe.setTranspCnpj("");
                                        }
                                        if (transporta.getChild("IE", nameNFe) != null) {
                                            danfe.setTranspInscricaoEstadual(transporta.getChildText("IE", nameNFe));
                                        } else {
                                            danfe.setTranspInscricaoEstadual("");
                                        }
                                    } else {
                                        danfe.setTranspRazao("");
                                        danfe.setTranspEndereco("");
                                        danfe.setTranspMunicipio("");
                                        danfe.setTranspUf("");
                                        danfe.setTranspCnpj("");
                                        danfe.setTranspInscricaoEstadual("");
                                    }
                                    Element veicTransp = tag.getChild("veicTransp", nameNFe);
                                    if (veicTransp != null) {
                                        danfe.setTranspPlaca(veicTransp.getChildText("placa", nameNFe));
                                        danfe.setTranspCodigoAntt(veicTransp.getChildText("RNTC", nameNFe));
                                        danfe.setTranspUfVeic(veicTransp.getChildText("UF", nameNFe));
                                    } else {
                                        danfe.setTranspPlaca("");
                                        danfe.setTranspCodigoAntt("");
                                        danfe.setTranspUfVeic("");
                                    }

                                    Element vol = tag.getChild("vol", nameNFe);
                                    if (vol != null) {
                                        if (vol.getChild("qVol", nameNFe) != null) {
                                            // A missing qVol leaves the quantity unchanged, while
                                            // a missing vol block sets it to null. Both weights
                                            // are copied as text and may be null.
                                            danfe.setTranspQtde(Integer.parseInt(vol.getChildText("qVol", nameNFe).trim()));
                                        }
                                        if (vol.getChild("esp", nameNFe) != null) {
                                            danfe.setTranspEspecie(vol.getChildText("esp", nameNFe));
                                        } else {
                                            danfe.setTranspEspecie("");
                                        }
                                        danfe.setTranspPesoLiquido(vol.getChildText("pesoL", nameNFe));
                                        if (vol.getChild("marca", nameNFe) != null) {
                                            danfe.setTranspMarca(vol.getChildText("marca", nameNFe));
                                        } else {
                                            danfe.setTranspMarca("");
                                        }
                                        if (vol.getChild("nVol", nameNFe) != null) {
                                            danfe.setTranspNumeracao(vol.getChildText("nVol", nameNFe));
                                        } else {
                                            danfe.setTranspNumeracao("");
                                        }
                                        danfe.setTranspPesoBruto(vol.getChildText("pesoB", nameNFe));
                                    } else {
                                        danfe.setTranspQtde(null);
                                        danfe.setTranspEspecie("");
                                        danfe.setTranspPesoLiquido(null);
                                        danfe.setTranspMarca("");
                                        danfe.setTranspNumeracao("");
                                        danfe.setTranspPesoBruto(null);
                                    }

                                } else if (tag.getName().equals("infAdic")) {
                                    // Both observation fields default to an empty string when
                                    // their tag is absent.
                                    if (tag.getChild("infCpl", nameNFe) != null) {
                                        danfe.setObsMensagem1(tag.getChildText("infCpl", nameNFe));
                                    } else {
                                        danfe.setObsMensagem1("");
                                    }
                                    if (tag.getChild("infAdFisco", nameNFe) != null) {
                                        danfe.setObsFisco(tag.getChildText("infAdFisco", nameNFe));
                                    } else {
                                        danfe.setObsFisco("");
                                    }
                                } else if (tag.getName().equals("cobr")) {

                                    // Relies on ide having been read earlier in the same infNFe so
                                    // that indPag is set. When indPag is 0, only the "A VISTA"
                                    // label is set and every dup is ignored.
                                    if (danfe.getIndPag() == 0) {
                                        danfe.setFatura01("A VISTA");
                                    } else {
                                        List dadosCobr = tag.getChildren();
                                        Iterator iDadosCobr = dadosCobr.iterator();
                                        // Fills up to twelve installment slots in document order.
                                        // Each dup goes into the first slot whose value is
                                        // still unset, and dups beyond the twelfth are dropped.
                                        while (iDadosCobr.hasNext()) {
                                            Element dup = (Element) iDadosCobr.next();
                                            if (dup.getName().equals("dup")) {
                                                // Slots are chosen by value, which every dup sets
                                                // (getFatValorNN is null for an unused slot), so a
                                                // dup without dVenc still takes its own slot.
                                                if (danfe.getFatValor01() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura01(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    // vDup is required in every dup: if it is absent,
                                                    // parseDouble receives null and throws, and lerXML
                                                    // returns null.
                                                    danfe.setFatValor01(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc01(dup.getChildText("dVenc", nameNFe));
                                                    }

                                                } else if (danfe.getFatValor02() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura02(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    danfe.setFatValor02(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc02(dup.getChildText("dVenc", nameNFe));
                                                    }

                                                } else if (danfe.getFatValor03() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura03(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    danfe.setFatValor03(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc03(dup.getChildText("dVenc", nameNFe));
                                                    }

                                                } else if (danfe.getFatValor04() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura04(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    danfe.setFatValor04(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc04(dup.getChildText("dVenc", nameNFe));
                                                    }

                                                } else if (danfe.getFatValor05() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura05(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    danfe.setFatValor05(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc05(dup.getChildText("dVenc", nameNFe));
                                                    }

                                                } else if (danfe.getFatValor06() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura06(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    danfe.setFatValor06(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc06(dup.getChildText("dVenc", nameNFe));
                                                    }

                                                } else if (danfe.getFatValor07() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura07(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    danfe.setFatValor07(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc07(dup.getChildText("dVenc", nameNFe));
                                                    }

                                                } else if (danfe.getFatValor08() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura08(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    danfe.setFatValor08(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc08(dup.getChildText("dVenc", nameNFe));
                                                    }

                                                } else if (danfe.getFatValor09() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura09(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    danfe.setFatValor09(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc09(dup.getChildText("dVenc", nameNFe));
                                                    }

                                                } else if (danfe.getFatValor10() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura10(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    danfe.setFatValor10(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc10(dup.getChildText("dVenc", nameNFe));
                                                    }

                                                } else if (danfe.getFatValor11() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura11(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    danfe.setFatValor11(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc11(dup.getChildText("dVenc", nameNFe));
                                                    }

                                                } else if (danfe.getFatValor12() == null) {
                                                    if (dup.getChild("nDup", nameNFe) != null) {
                                                        danfe.setFatura12(dup.getChildText("nDup", nameNFe));
                                                    }
                                                    danfe.setFatValor12(Double.parseDouble(dup.getChildText("vDup", nameNFe)));
                                                    if (dup.getChild("dVenc", nameNFe) != null) {
                                                        danfe.setFatVenc12(dup.getChildText("dVenc", nameNFe));
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (elemento.getName().equals("protNFe")) {
                    // Each child of protNFe, normally infProt, rebuilds the protocol text. If
                    // there are several, the last one wins in both the danfe and dataProt.
                    List dadosProtNFe = elemento.getChildren();
                    Iterator iDadosProtNFe = dadosProtNFe.iterator();
                    while (iDadosProtNFe.hasNext()) {
                        Element infProt = (Element) iDadosProtNFe.next();
                        // Reads dhRecbto by fixed character positions: 0–3 year, 5–6 month, 8–9
                        // day, 11–18 time. It turns a value laid out as YYYY-MM-DDThh:mm:ss into
                        // DD/MM/YYYY. A missing or shorter dhRecbto throws, and the file's Danfe
                        // is lost.
                        dataProt = (infProt.getChildText("dhRecbto", nameNFe).substring(8, 10) + "/" + infProt.getChildText("dhRecbto", nameNFe).substring(5, 7) + "/" + infProt.getChildText("dhRecbto", nameNFe).substring(0, 4));
                        // The protocol text joins nProt, the reordered date and the hh:mm:ss time,
                        // separated by spaces.
                        danfe.setProtocolo(infProt.getChildText("nProt", nameNFe) + " " + dataProt + " " + infProt.getChildText("dhRecbto", nameNFe).substring(11, 19));
                        if (infProt.getChildText("nProt", nameNFe) == null) {
                            danfe.setExibirNota(false);
                            danfe.setProtocolo(infProt.getChildText("nProt", nameNFe) + " " + dataProt + " " + infProt.getChildText("dhRecbto", nameNFe).substring(11, 19));
                        }
                    }
                }
            }
            // Reached only when every section parsed without throwing. Otherwise one of the
            // catches below logs the error and null is returned.
            return danfe;
        } catch (JDOMException e) {
            // Each catch logs a label naming the exception family, the message and only the
            // outermost stack frame, then falls through to return null.
            String erro = "Ler XML (JDOMException): " + e.getMessage() + "\n" + e.getStackTrace()[e.getStackTrace().length - 1].toString();
            ArquivoLog.gravar(nomeDir, erro);
        } catch (IOException e) {
            String erro = "Ler XML (IOException): " + e.getMessage() + "\n" + e.getStackTrace()[e.getStackTrace().length - 1].toString();
            ArquivoLog.gravar(nomeDir, erro);
        } catch (Exception e) {
            String erro = "Ler XML (Exception): " + e.getMessage() + "\n" + e.getStackTrace()[e.getStackTrace().length - 1].toString();
            ArquivoLog.gravar(nomeDir, erro);
        }
        return null;
    }

    /**
     * Reads the file's JPEG header with Sanselan's JpegImageParser to tell whether it is usable as
     * a logo. A file that is missing or is not a JPEG returns false.
     */
    public boolean checkLogo(File imagecnpj) throws IOException {
        JpegImageParser parser = new JpegImageParser();
        ByteSourceFile bs = new ByteSourceFile(imagecnpj);
        try {
            // Sanselan cannot decode a JPEG's pixels, but it reads its header.
            parser.getImageInfo(bs, null);
            return true;
        } catch (ImageReadException | IOException e) {
            return false;
        }
    }

    /**
     * Delegates to Email.enviarEmail. Executar calls it once for each queued Email, after every
     * file has been processed.
     */
    private void enviarEmail(Email email) {
        email.enviarEmail();
    }
}
