package zaltavio;

import common.ConsoleUtils;
import common.MemMeter;
import common.OEMResources;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

//----------------------------------------------------------------------
// FILE: VPMAboutBox.java
// PURPOSE:  VPM's About box
//----------------------------------------------------------------------
class VPMAboutBox extends JDialog implements ActionListener
{
    JButton okButton_ ;
    JButton memoryMeterButton_ ;
    JButton licenseButton_ ;
    /**
     * Unlike the other three buttons this one is created at declaration, and its listener is
     * attached in every case, but it is added to the button row only for the M processor with a
     * full license.
     */
    JButton mProcessorButton_ = new JButton();
    
    /**
     * Null selects a built-in image; an empty string, a missing path or a directory shows no image
     * and widens the side padding instead.
     */
    String splashPath_;
    VpmFrame parent_ ;
    
    //----------------------------------------------------------------------
    // VPMAboutBox constructor
    //----------------------------------------------------------------------
    VPMAboutBox( VpmFrame parent, String splashPath, int[] resourceRevs,
                                String buildVersion )
    {
        // The frame passed in becomes the owner of this dialog.
        super( parent );
        
        parent_ = parent;
        splashPath_ = splashPath;
         
        // Must be set before the build version row below reads it; the field is declared at the
        // bottom of the class.
        this.buildVersion_ = buildVersion;
                                                                                        
        // Without this mask processWindowEvent would not see window events, because no window
        // listener is registered.
        enableEvents( AWTEvent.WINDOW_EVENT_MASK );

        StringBuilder str = new StringBuilder(Localizer.getString( "About" ));
        str.append( " " );
        String basetitle = OEMResources.getString("VPMAppTitle");
        // The lite license level swaps in a different application title, so the title reads "About
        // " plus whichever title applies.
        int os = ConsoleUtils.getInstance().getVPMSoftwareLevel();
        if (os == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
            basetitle = OEMResources.getString("VPMLiteAppTitle");
        str.append( basetitle );
        
        this.setTitle( str.toString() );
        
        //
        // Top panel : Splash image with copyright, build version,
        //    tech support contact info, locale, license and translation info
        //
        JPanel panel2 = new JPanel();
        panel2.setLayout( new BorderLayout() );
        panel2.setBackground( Color.black );
        
        Border b1 = BorderFactory.createLineBorder(Color.white, 1);
        Border b2 = BorderFactory.createEmptyBorder(17,17,10,17);
        
        panel2.setBorder(BorderFactory.createCompoundBorder( b1, b2 ));

        // Declared final so the anonymous label subclass below can read it while painting.
        final String copyright = OEMResources.getString( "Copyright_Notice" );
        
        JLabel splashImage = new JLabel() {
            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Rectangle r = getBounds();
                Graphics2D g2d = (Graphics2D)g;
                Color oldColor = g2d.getColor();
                g2d.setColor(Color.WHITE);
                // Text starts three-quarters of the way down the label. Each line moves y down by
                // the font height and draws at that line's bottom minus the descent. With height
                // 400, line height 15 and descent 3, the baselines fall at 312, then 327.
                int y = (r.height*3)/4;
                FontMetrics fm =  g2d.getFontMetrics();
                // The notice may hold several lines separated by newlines, and each is painted on
                // its own row.
                String[] strlist = copyright.split("\n");
                for (String s : strlist) {
                    // Centres each line on its own width, so lines of different lengths stay
                    // centred independently.
                    int x = (r.width - fm.stringWidth(s))/2;
                    g2d.drawString(s, x, (y += fm.getHeight()) - fm.getDescent());
                }
                // Restores the colour so the rest of the label painting is unaffected.
                g2d.setColor(oldColor);
            }
        };
        
        splashImage.setHorizontalAlignment(SwingConstants.CENTER);
        splashImage.setVerticalAlignment(SwingConstants.BOTTOM);
        
        // Even with a null path, the lite license level picks a different built-in image.
        if (splashPath_ == null) { // Use the default (built-in)
            if (ConsoleUtils.getInstance().getVPMSoftwareLevel() == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
                splashImage.setIcon(OEMResources.getImageIcon("VPMLiteSplashImage"));
            else
                splashImage.setIcon(OEMResources.getImageIcon("VPMsplashImage"));
        } else {
            if (splashPath_.length() > 0) {
                File f = new File( splashPath_);
                // The border is rebuilt with 57 instead of 17 pixels at the sides, giving the
                // text-only panel a wider body when there is no image.
                if (!f.exists() || f.isDirectory()) {
                    Border b3 = BorderFactory.createEmptyBorder(17,57,10,57);
                    panel2.setBorder(BorderFactory.createCompoundBorder(b1, b3));
                } else {
                    ImageIcon splashIcon = new ImageIcon( splashPath_ );
                    splashImage.setIcon( splashIcon );
                }
            } else {
                Border b3 = BorderFactory.createEmptyBorder(17,57,10,57);
                panel2.setBorder(BorderFactory.createCompoundBorder(b1, b3));
            }
        }
        // Build version
        String revNum = buildVersion_;
        // Appends six spaces and the bitness of the running JRE to the build version text.
        if (ConsoleUtils.getInstance().is64BitJRE()) revNum += "      64 bit";
        else revNum += "      32 bit";
        JLabel vln1 = new JLabel( revNum, SwingConstants.CENTER);
        vln1.setForeground( Color.WHITE );
        JPanel vlnp = new JPanel(new BorderLayout());
        vlnp.setBackground(Color.BLACK);
        vlnp.add(vln1, BorderLayout.CENTER);
        // Tech support
        str = new StringBuilder(Localizer.getString("Tech_Support_Contact"));
        str.append(" ");
        str.append(OEMResources.getString("Tech_Support_Contact"));
        JLabel techsupport = new JLabel( str.toString(),SwingConstants.CENTER );
        techsupport.setForeground( Color.WHITE );
        JPanel panelts = new JPanel(new BorderLayout());
        panelts.setBackground(Color.BLACK);
        panelts.add(techsupport, BorderLayout.WEST);
        // Locale
        str = new StringBuilder(Localizer.getString("Locale"));
        str.append(" - ");
        Locale lcl = Locale.getDefault();
        str.append(lcl.getDisplayName());
        JLabel locale = new JLabel( str.toString(), SwingConstants.CENTER );
        locale.setForeground( Color.WHITE);
        JPanel panellcl = new JPanel(new BorderLayout());
        panellcl.setBackground(Color.BLACK);
        panellcl.add(locale, BorderLayout.CENTER);
        // GNU PUBLIC LICENSE
        JLabel gnulic = new JLabel( Localizer.getString("GNU_Public_License"), SwingConstants.CENTER );
        gnulic.setForeground( Color.WHITE);
        JPanel panelgnulic = new JPanel(new BorderLayout());
        panelgnulic.setBackground(Color.BLACK);
        panelgnulic.add(gnulic, BorderLayout.WEST);
        // Translation contributor
        JPanel panelTransCopyright = null;
        String transyear = Localizer.getString("Translation_Year");
        // A resource still equal to its bracketed placeholder counts as empty, so untranslated
        // language files show no credit.
        if (transyear.equals("[Translation Year]"))
            transyear = "";
        String transauthor = Localizer.getString("Translation_Author");
        if (transauthor.equals("[Translation Author]"))
            transauthor = "";
        
        // A translation credit row appears only when both year and author are non-empty and
        // neither starts with "!".
        if (transyear.length() > 0 && !transyear.startsWith("!") && 
            transauthor.length() > 0 && !transauthor.startsWith("!")) {
            str = new StringBuilder(Localizer.getString("Language_file"));
            str.append(" Copyright (C) ");
            str.append(transyear);
            str.append("  ");
            str.append(transauthor);
            JLabel translator = new JLabel( str.toString(), SwingConstants.CENTER );
            translator.setForeground( Color.WHITE);
            panelTransCopyright = new JPanel(new BorderLayout());
            panelTransCopyright.setBackground(Color.BLACK);
            panelTransCopyright.add(translator, BorderLayout.WEST);
        }
        
        
        // Translation contributor contact
        JPanel panelTransEmail = null;
        String transemail = Localizer.getString("Translation_Author_Email");
        if (transemail.equals("[Translation Author Email]"))
            transemail = "";
        // Uses the same placeholder and "!" rules as the credit row, but is shown independently of
        // it.
        if (transemail.length() > 0 && !transemail.startsWith("!")) {
            str = new StringBuilder(Localizer.getString("Translation_Author_Contact"));
            str.append(" ");
            str.append(transemail);
            JLabel transEmailLabel = new JLabel( str.toString());
            transEmailLabel.setForeground( Color.WHITE);
            panelTransEmail = new JPanel(new BorderLayout());
            panelTransEmail.setBackground(Color.BLACK);
            panelTransEmail.add(transEmailLabel, BorderLayout.WEST);
        }
        
        //
        // --------------- Component layout ----------------------
        //
        
        // top: image with text
        // bottom: buttons
        setResizable( false );
        // These three buttons are created here, after the info panels, while mProcessorButton_
        // already exists from its declaration.
        okButton_ = new JButton();
        memoryMeterButton_ = new JButton();
        licenseButton_ = new JButton();

        JPanel panel1 = new JPanel( new BorderLayout() );
        this.getContentPane().add( panel1, null );
        
        okButton_.setText( Localizer.getString("OK") );
        okButton_.addActionListener( this );
        memoryMeterButton_.setText( Localizer.getString("Memory") );
        memoryMeterButton_.addActionListener( this );
        licenseButton_.setText (Localizer.getString("License_Info_Button"));
        licenseButton_.addActionListener( this );

        mProcessorButton_.setText( OEMResources.getString("M_Processor_Config_Title"));
        mProcessorButton_.addActionListener(this);
        
        JPanel panel3 = new JPanel();
        panel3.add( okButton_, null );
        panel3.add( memoryMeterButton_, null );
        panel3.add(licenseButton_, null);
        
        // Both conditions are required: an M processor alone, or a full license alone, leaves the
        // button out.
        if (ConsoleUtils.getInstance().isMProcessor() && 
            ConsoleUtils.getInstance().getVPMSoftwareLevel() == ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL) {
            panel3.add(mProcessorButton_, null);
        }
        
        // Rows stack top to bottom as version, support, locale and license, with 2, 2 and 4 pixel
        // gaps, followed by any translation rows without gaps.
        Box box = Box.createVerticalBox();
        box.add(vlnp);
        box.add(Box.createVerticalStrut(2));
        box.add(panelts);
        box.add(Box.createVerticalStrut(2));
        box.add(panellcl);
        box.add(Box.createVerticalStrut(4));
        box.add(panelgnulic);
        if (panelTransCopyright != null) {
            box.add(panelTransCopyright);
        }
        if (panelTransEmail != null) {
            box.add(panelTransEmail);
        }
        
        // Inside the black panel the text rows sit below the image. The whole black panel sits
        // above the button row.
        panel2.add(box, "South");
        panel2.add( splashImage, "Center" );
        panel1.add( panel3, "South" );
        panel1.add( panel2, "North" );
        
        String sys_vers = UIManager.getSystemLookAndFeelClassName();
        
        // Use a smaller button font under the Metal look and feel
        if( sys_vers.equals("javax.swing.plaf.metal.MetalLookAndFeel"))
        {
            Font currfont = memoryMeterButton_.getFont();
            Font newFont = new Font( currfont.getName(), 
                        currfont.getStyle(), 11 );
            memoryMeterButton_.setFont( newFont );
 
            okButton_.setFont( newFont );
        }

        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        };
        // Binding on the root pane with this condition makes Escape close the dialog whichever
        // child currently has focus.
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);

        // Enter on a focused OK button closes the dialog and Enter on the memory button opens the
        // meter; the license button has no such key handler.
        okButton_.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cancel();
                }
            }
        });
        memoryMeterButton_.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    showDalreLor();
                }
            }
        });
        // Packing sizes the dialog to its preferred layout, so the splash image mainly sets the
        // dialog's size.
        this.pack();
   }
    
    //----------------------------------------------------------------------
    // VpmAboutBox.processWindowEvent
    //----------------------------------------------------------------------
    protected void processWindowEvent( WindowEvent e ) {
        // Disposes before the superclass handles the closing event.
        if( e.getID() == WindowEvent.WINDOW_CLOSING ) {
            cancel();
        }
        super.processWindowEvent( e );
    }

    //----------------------------------------------------------------------
    // VpmAboutBox.cancel
    //----------------------------------------------------------------------
    void cancel()
    {
        this.dispose();
    }

    /**
     * The about box is disposed first, so the meter replaces it instead of opening on top. The
     * meter is fetched through getInstance with a null first argument and a localized title, then
     * shown.
     */
    void showDalreLor()
    {
        cancel();
        MemMeter m = MemMeter.getInstance(null, Localizer.getString("Memory_Meter"), false );
        m.setVisible( true );
    }

    void showLicenseInfo()
    {
        // The license file is looked for beside the parent of the working directory: the path is
        // cut at its last separator and Documentation/licenses.htm appended. A working directory
        // of /opt/app/bin gives /opt/app/Documentation/licenses.htm.
        String lpath = System.getProperty("user.dir");
        String sep = System.getProperty("file.separator");		
        int endindex = lpath.lastIndexOf(sep);
        lpath = lpath.substring(0, endindex);
        StringBuilder sb = new StringBuilder(lpath.trim());
        sb.append(sep);
        sb.append("Documentation");
        sb.append(sep);
        sb.append("licenses.htm");
        lpath = sb.toString();
	
        File file = new File( lpath );
        // A missing file only shows a localized message, and no license window opens.
        if (!file.exists()) {
            JOptionPane.showMessageDialog(this, 
                Localizer.getString("Missing_License_Error"));
            return;
        }
        try {
            URL fileURL = file.toURL();
            JEditorPane ep = new JEditorPane();
            JScrollPane js = new JScrollPane();
            js.getViewport().add(ep);
            // The license window is owned by this about box. Its OK button disposes only that
            // window, leaving the about box open.
            final JDialog jd = new JDialog(this);
            Container contentPane = jd.getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.add(js, BorderLayout.CENTER);
            JButton okButton = new JButton(Localizer.getString("OK"));
            okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jd.dispose();
                    }
                });
            JPanel panel = new JPanel();
            panel.add(okButton, null);
            contentPane.add(panel, BorderLayout.SOUTH);
            ep.setContentType("text/html");
            ep.setEditable(false);
            // The HTML is loaded before the window is shown, so a load failure reaches the catch
            // block and the window never appears.
            ep.setPage(fileURL);
            // The license window opens at the about box's top-left corner with a fixed 600 by 500
            // size, not centred on it.
            jd.setLocation(this.getLocation());
            jd.setSize(600, 500);
            jd.setTitle(Localizer.getString("License_Info_Title"));
            jd.setVisible(true);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    void showMProccesorInfo() {
        // The panel is built against the main frame from VpmFrame.getVpmFrame, not this dialog,
        // but it is positioned over this dialog.
        ConfigurationPanel base = new ConfigurationPanel(VpmFrame.getVpmFrame());
        Dimension dsize = base.getPreferredSize();
        Dimension fsize = this.getSize();
        Point loc = this.getLocation();
        // Centres the panel on the about box. A 500 wide box at x 100 with a 300 wide panel puts
        // the panel at x 100 + 100 = 200; a larger panel gets a smaller offset, which can be
        // negative.
        int w = (fsize.width - dsize.width)/2 + loc.x;
        int h = (fsize.height - dsize.height)/2 + loc.y;
        base.setLocation(w,h);
        base.setVisible(true);
    }
    
    //----------------------------------------------------------------------
    // VpmAboutBox.actionPerformed
    //----------------------------------------------------------------------
    public void actionPerformed( ActionEvent e )
    {
        // Matches by reference against the four button fields. Events from any other source are
        // ignored.
        Object source = e.getSource();

        if( source == okButton_ ) {
            cancel();
        }
        else if( source == memoryMeterButton_ ) {
            showDalreLor();
        }
        else if( source == licenseButton_ ) {
            showLicenseInfo();
        }
        else if (source == mProcessorButton_) {
            showMProccesorInfo();
        }
    }

    //*****************************************************************
    // Vpm_About_Box variables
    //*****************************************************************
    private String buildVersion_;
}
