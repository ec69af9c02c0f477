/*
 * Shows a setup panel with a prompt label and one connect button for when no connection exists;
 * clicking the button fires SELECT_CONNECT_PROMPT through the shared Notifier. The constructor
 * must build the inner panel before it registers the click listener, because that panel's
 * constructor is what creates connectButton_.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.Notifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class NoConnectionSetup extends BaseToolSetup implements ActionListener 
{
	private JButton connectButton_;

	public NoConnectionSetup(SetupNotifier setupNotifier) 
	{
		super(null, setupNotifier);
		// This must run before the next line: connectButton_ is assigned only inside the panel's
		// constructor, so reversing the two lines would call addActionListener on null.
		setupPanel_ = new NoConnectionSetupPanel(setupNotifier);
		connectButton_.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// request the setup dialog
		Notifier.get().fireNotification(AssistantNotificationEvent.SELECT_CONNECT_PROMPT, this);
	}

	/**
	 * This is a non-static inner class, so it can assign the enclosing setup's connectButton_
	 * field directly.
	 */
	public class NoConnectionSetupPanel extends BaseSetupPanel 
	{

		NoConnectionSetupPanel(SetupNotifier setupNotifier) 
		{
			super(null, setupNotifier);

			setLayout(new BorderLayout());

			Font promptFont = new Font("Dialog", Font.PLAIN, 12);

			JLabel prompt = new JLabel(Localizer.getString("Display_Tab_Task_Selection"));
			prompt.setBorder(new EmptyBorder(0,0,20,0));
			
			connectButton_ = new JButton(Localizer.getString("Display_Tab_Connect_Prompt"));
			connectButton_.setPreferredSize(new Dimension(500,40));
			// The image path is resolved relative to this class's package.
			ImageIcon listIcon = new ImageIcon(this.getClass().getResource("images/disconnected.png"));
			connectButton_.setIcon(listIcon);
			connectButton_.setHorizontalAlignment(SwingConstants.LEFT);
			connectButton_.setIconTextGap(10);

			// set all fonts 
			if( !ToolSetupSupport.useSystemFont()){
				prompt		.setFont(promptFont);
				connectButton_.setFont(promptFont);
			}

			JPanel outterPanel = new JPanel();
			outterPanel.setLayout( new  VerticalFlowLayout());
			((VerticalFlowLayout) outterPanel.getLayout()).setVgap(0);
			outterPanel.setBorder(new EmptyBorder(50,20,50,20));

			outterPanel.add(prompt);		
			outterPanel.add(connectButton_);		

			this.add(outterPanel, BorderLayout.NORTH);

			// Set the name of this panel...
			this.setName( Localizer.getString("Tool_Setup_Setup") );

			// The panel starts hidden, so it shows only after something calls setVisible(true) on
			// it.
			this.setVisible(false);
		}


	}
}
