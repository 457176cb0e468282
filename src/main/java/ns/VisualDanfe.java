/*
 * A blank window that does its work when it is closed. It decides from Config flags and the Danfe
 * data whether to email the XML and PDF to the customer, to backup addresses, or to both, asking
 * the user first when configured to. It then decrements the shared Principal.quantNotasVisual
 * counter and ends the JVM once that counter reaches zero. The constructor only stores the Danfe,
 * the file paths and the Config that the closing handler reads later.
 */
package ns;

import javax.swing.JOptionPane;

public class VisualDanfe extends javax.swing.JFrame {
    private Danfe danfe;
    private String xmlPath;
    private String pdfPath;
    private Config config;
    /**
     * When false, the closing handler skips the dialog and the email entirely and only updates the
     * counter.
     */
    private boolean temPastaAutorizadas = true;
    
    public VisualDanfe(Danfe danfe, String xmlPath,Config config,String pdfPath, boolean comPastaAutorizadas) {
        initComponents();
        temPastaAutorizadas = comPastaAutorizadas;
        this.danfe = danfe;
        this.xmlPath = xmlPath;
        this.config = config;
        this.pdfPath = pdfPath;
    }
    private void initComponents() {
        // Swing calls the listener's windowClosing before applying EXIT_ON_CLOSE, so the email
        // step runs before the JVM exits.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            @Override
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The gap of 822 and, below, 413 set the preferred content size that pack applies.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 822, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 413, Short.MAX_VALUE)
        );

        pack();
    }
     private void formWindowClosed(java.awt.event.WindowEvent evt) {
     }
     private void formWindowClosing(java.awt.event.WindowEvent evt) {
         String enviar ="";
         // A value of 0 selects the normal-print flag, and any other value selects the reprint
         // flag.
         if(danfe.getReimpressao()==0){// nota Impressão Normal
            enviar = config.getEmailEnviar();
         }
         else{//nota Reimpressão
            enviar = config.getEmailEnviarReimpressao();
         }
         
         Email email = new Email(config);
         email.setDestinatario("");
         boolean questionar = false;
         
         // Config flags count as enabled only when equal to "1". Any other value leaves the
         // customer recipient empty.
         if(enviar.equals("1")){
            // Direct mode sends to the customer without asking. Otherwise questionar defers the
            // choice to the confirmation dialog below.
            if(config.getEmailDireto().equals("1")){//envio direto sem questionar
                email.setDestinatario(danfe.getDestEmail());
                email.setVerMSG(false);
            }
            else{       //pergunta se enviará email para o cliente
                questionar = true;
                email.setVerMSG(true);
            }
         }
         else{//Não envia email
            email.setDestinatario("");
         }
         // Backup recipients are set independently of the customer decision, so backups may be
         // sent even when the customer is not.
         if(config.getRealizarBackup().equals("1")){
            email.setDestinatariosBackup(config.getBackupEmails());
         }
         email.setAnexo(xmlPath);
         email.setAnexoPDF(pdfPath);
         email.setNumeroDocumento(danfe.getNumeroNota());
         email.setNomeEmitente(danfe.getEmitenteFantasia());
         email.setRazaoEmitente(danfe.getEmitenteRazao());
         email.setChaveAcesso(danfe.getChaveAcesso());
         email.setDataEmissao(danfe.getDataEmissao());
   
         if(temPastaAutorizadas){
            // The dialog appears only when a customer address exists. Choosing No keeps the
            // recipient empty.
            if (questionar && !danfe.getDestEmail().equals("")){
                int dialogResult =JOptionPane.showConfirmDialog(null,"Gostaria de Enviar o Arquivo .xml para o Seu Cliente?",Geral.tituloMSG(),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
                if (dialogResult == JOptionPane.YES_OPTION){
                    email.setDestinatario(danfe.getDestEmail());
                }
            }


            // Sends when at least one of the customer address or the backup list is non-empty.
            if (!email.getDestinatario().equals("") ||
                    !email.getDestinatariosBackup().equals("")){
                    email.enviarEmail();
            }
            
            
         }
         
         // Decremented whether or not any email was sent. The last window to close triggers the
         // exit.
         Principal.quantNotasVisual--;
         if(Principal.quantNotasVisual==0){
             System.exit(0);
         }
     }
     private void formWindowOpened(java.awt.event.WindowEvent evt) {
     }
    public static void main(String args[]) {
        // Schedules an empty task, so running this class directly opens no window.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
            }
        });
    }
}
