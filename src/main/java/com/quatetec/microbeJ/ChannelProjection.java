/*
 * A Swing window that combines the channels of ImageJ's current image into one image using a
 * statistic mode and six per-channel weights. The constructor builds the widgets with
 * initComponents, then fills the mode list and restores the mode, weights, append flag and window
 * size from ImageJ preferences; windowClosing writes the same keys back. The button runs combine,
 * which parses the weights, passes them with the mode index and append flag to
 * ImPlus.getChannelProjection, and shows the result under a derived title. initComponents must run
 * before any widget is used, since every widget field is null until then.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;

import ij.ImagePlus;
import ij.Prefs;
import ij.WindowManager;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Acts as its own window and focus listener, so saving settings and refreshing on focus are tied
 * to this frame.
 */
public class ChannelProjection extends javax.swing.JFrame implements WindowListener, WindowFocusListener {
	
	/**
	 * Weight fields in channel order: index i is the weight for channel i+1 and is saved under the
	 * key suffix ch(i+1).
	 */
	public final JTextField[] channelFactors;
	
	public ChannelProjection() {
		// Must come first: it creates every widget used below, and it sets EXIT_ON_CLOSE, which
		// the next line replaces with DISPOSE_ON_CLOSE so closing this window does not end the
		// whole program.
		initComponents();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle("Combine Channels");
		setResizable(true);
		setIconImage(RJ.getIcon("icone").getImage());
		// Built here because the six fields are null until initComponents has run.
		channelFactors= new JTextField[] { tChannel1, tChannel2, tChannel3, tChannel4, tChannel5, tChannel6 };
		// Replaces the one-entry placeholder list from initComponents with the statistic names, so
		// the saved index restored next is an index into Geometry.STATISTIC_NAME.
		cMode.setModel(new javax.swing.DefaultComboBoxModel(Geometry.STATISTIC_NAME));
		// Prefs.get returns a double that is cast back to the list index; 8 is used when nothing
		// has been saved.
		cMode.setSelectedIndex((int)Prefs.get("MicrobeJ.CombineChannels.method", 8));
		bCombineStack.setIcon(RJ.getIcon("test_3"));
		for(int i=0; i<channelFactors.length; i++){
			// Keys ch1 to ch6 match those written in windowClosing; each weight is kept as raw
			// text and defaults to "1".
			channelFactors[i].setText(Prefs.get("MicrobeJ.CombineChannels.ch"+(i+1), "1"));
		}
		cbAppend.setSelected(Prefs.get("MicrobeJ.CombineChannels.append", false));
		// Registering both listeners is what makes windowClosing save the settings and
		// windowGainedFocus call refresh_controls.
		addWindowListener(this);
		addWindowFocusListener(this);
		// Applied after pack() in initComponents, so a saved size overrides the packed size; with
		// no saved size the window is 200 by 300 pixels.
		setSize((int)Prefs.get("MicrobeJ.CombineChannels.gui.width", 200), (int)Prefs.get("MicrobeJ.CombineChannels.gui.height", 300));
	}
	
	public void refresh_controls(){
		// Called on every focus gain; it acts only when ImageJ has a current image.
		ImagePlus imp = WindowManager.getCurrentImage();
		if(imp != null){
			imp.getNChannels();
			for(int i=0; i<channelFactors.length; i++){
			}
		}
	}
	
	public void combine(){
		// combine does nothing when ImageJ has no current image.
		ImagePlus imp = WindowManager.getCurrentImage();
		if(imp != null){
			double[] factor= new double[channelFactors.length];
			for(int i=0; i<channelFactors.length; i++){
				factor[i]= Property.toDouble(channelFactors[i].getText());
			}
			// The mode is the selected position in the statistic list, so the order of
			// Geometry.STATISTIC_NAME decides which mode each index passes.
			ImagePlus rgb= ImPlus.getChannelProjection(imp, cMode.getSelectedIndex(), factor, cbAppend.isSelected());
			String title= imp.getTitle();
			// The title is split at its last dot: "cells.tif" gives "cells" and ".tif", so the
			// result is titled "cells_c.tif"; "a.b.tif" gives "a.b_c.tif", and a title with no dot
			// just gets "_c" appended.
			String label= (title.contains(".")) ? title.substring(0, title.lastIndexOf(".")) : title;
			String ext= (title.contains(".")) ? title.substring(title.lastIndexOf(".")) : "";
			rgb.setTitle(label+"_c"+ext);
			rgb.show();
		}
	}
	
	/**
	 * Saves exactly the keys the constructor reads, so the next window opens with these settings;
	 * it runs on the close request, before DISPOSE_ON_CLOSE disposes the frame.
	 */
	public void windowClosing(WindowEvent e) {
		Prefs.set("MicrobeJ.CombineChannels.method", cMode.getSelectedIndex());
		for(int i=0; i<channelFactors.length; i++){
			Prefs.set("MicrobeJ.CombineChannels.ch"+(i+1), channelFactors[i].getText());
		}
		Prefs.set("MicrobeJ.CombineChannels.append", cbAppend.isSelected());
		// The current size, including any resizing by the user, becomes the size restored next
		// time.
		Dimension d= getSize();
		Prefs.set("MicrobeJ.CombineChannels.gui.width", d.width);
		Prefs.set("MicrobeJ.CombineChannels.gui.height", d.height);
	}
	
	public void windowActivated(WindowEvent e) {}
	
	public void windowClosed(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
	/**
	 * Each time this window gains focus, refresh_controls reads ImageJ's current image again.
	 */
	public void windowGainedFocus(WindowEvent e) {
		refresh_controls();
	}
	public void windowLostFocus(WindowEvent e) {}
	
	/**
	 * Builds every widget and the three GroupLayouts; the constructor later overrides the close
	 * operation, the mode list, the field texts and the window size set here.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jPanel2 = new javax.swing.JPanel();
		jLabelArea = new javax.swing.JLabel();
		cMode = new com.quatetec.resultJ.AutoComboBox<String>();
		jLabelArea4 = new javax.swing.JLabel();
		tChannel1 = new com.quatetec.resultJ.ui.MicrobeJTextField();
		jLabelArea5 = new javax.swing.JLabel();
		tChannel2 = new com.quatetec.resultJ.ui.MicrobeJTextField();
		jLabelArea6 = new javax.swing.JLabel();
		tChannel3 = new com.quatetec.resultJ.ui.MicrobeJTextField();
		jLabelArea7 = new javax.swing.JLabel();
		tChannel4 = new com.quatetec.resultJ.ui.MicrobeJTextField();
		jLabelArea8 = new javax.swing.JLabel();
		tChannel5 = new com.quatetec.resultJ.ui.MicrobeJTextField();
		jLabelArea9 = new javax.swing.JLabel();
		tChannel6 = new com.quatetec.resultJ.ui.MicrobeJTextField();
		jLabelArea1 = new javax.swing.JLabel();
		cbAppend = new com.quatetec.resultJ.ui.MicrobeJCheckBox();
		jPanel1 = new javax.swing.JPanel();
		bCombineStack = new com.quatetec.resultJ.ui.MicrobeJButton();

		// Replaced by the constructor's DISPOSE_ON_CLOSE.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		jLabelArea.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabelArea.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea.setText("Mode:");

		cMode.setFont(new java.awt.Font("Tahoma", 0, 10));
		// Placeholder list; the constructor installs the statistic names.
		cMode.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Add" }));
		cMode.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cModeActionPerformed(evt);
			}
		});

		jLabelArea4.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabelArea4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea4.setText("Ch 1 :");

		tChannel1.setFont(new java.awt.Font("Tahoma", 0, 10));
		tChannel1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		// Overwritten in the constructor by the saved or default weight.
		tChannel1.setText("1");
		// The same tooltip text is set on all six channel fields.
		tChannel1.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tChannel1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tChannel1ActionPerformed(evt);
			}
		});

		jLabelArea5.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabelArea5.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea5.setText("Ch 2 :");

		tChannel2.setFont(new java.awt.Font("Tahoma", 0, 10));
		tChannel2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tChannel2.setText("1");
		tChannel2.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tChannel2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tChannel2ActionPerformed(evt);
			}
		});

		jLabelArea6.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabelArea6.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea6.setText("Ch 3 :");

		tChannel3.setFont(new java.awt.Font("Tahoma", 0, 10));
		tChannel3.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tChannel3.setText("1");
		tChannel3.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tChannel3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tChannel3ActionPerformed(evt);
			}
		});

		jLabelArea7.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabelArea7.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea7.setText("Ch 4 :");

		tChannel4.setFont(new java.awt.Font("Tahoma", 0, 10));
		tChannel4.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tChannel4.setText("1");
		tChannel4.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tChannel4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tChannel4ActionPerformed(evt);
			}
		});

		jLabelArea8.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabelArea8.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea8.setText("Ch 5 :");

		tChannel5.setFont(new java.awt.Font("Tahoma", 0, 10));
		tChannel5.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tChannel5.setText("1");
		tChannel5.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tChannel5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tChannel5ActionPerformed(evt);
			}
		});

		jLabelArea9.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabelArea9.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea9.setText("Ch 6 :");

		tChannel6.setFont(new java.awt.Font("Tahoma", 0, 10));
		tChannel6.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tChannel6.setText("1");
		tChannel6.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tChannel6.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tChannel6ActionPerformed(evt);
			}
		});

		jLabelArea1.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabelArea1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabelArea1.setText("Append:");

		// The checkbox label is a single space; the "Append:" label beside it names the option.
		cbAppend.setText(" ");
		cbAppend.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cbAppend.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbAppendActionPerformed(evt);
			}
		});

		// Each row puts a 40-pixel label, a 3-pixel gap and then its field; the Mode and Ch 1 rows
		// share one column group so the mode box and the first field line up, and the Append row
		// ends with a container gap instead of the 5-pixel right margin.
		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
			.addGap(5, 5, 5)
			.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup()
					.addComponent(jLabelArea1, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(cbAppend, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addContainerGap())
				.addGroup(jPanel2Layout.createSequentialGroup()
					.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(jPanel2Layout.createSequentialGroup()
							.addComponent(jLabelArea9, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addGap(3, 3, 3)
							.addComponent(tChannel6))
						.addGroup(jPanel2Layout.createSequentialGroup()
							.addComponent(jLabelArea8, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addGap(3, 3, 3)
							.addComponent(tChannel5))
						.addGroup(jPanel2Layout.createSequentialGroup()
							.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabelArea4, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelArea, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE))
							.addGap(3, 3, 3)
							.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(cMode, 0, 57, Short.MAX_VALUE)
								.addComponent(tChannel1)))
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
							.addComponent(jLabelArea5, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addGap(3, 3, 3)
							.addComponent(tChannel2))
						.addGroup(jPanel2Layout.createSequentialGroup()
							.addComponent(jLabelArea7, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addGap(3, 3, 3)
							.addComponent(tChannel4))
						.addGroup(jPanel2Layout.createSequentialGroup()
							.addComponent(jLabelArea6, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addGap(3, 3, 3)
							.addComponent(tChannel3)))
					.addGap(5, 5, 5))))
		);
		// Rows stack in the order Mode, Append, Ch 1 to Ch 6, each 20 pixels tall with 2-pixel
		// gaps and 5-pixel margins at top and bottom.
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
			.addGap(5, 5, 5)
			.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(cMode, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(jLabelArea, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGap(2, 2, 2)
			.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(cbAppend, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(jLabelArea1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGap(2, 2, 2)
			.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(tChannel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(jLabelArea4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGap(2, 2, 2)
			.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(tChannel2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(jLabelArea5, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGap(2, 2, 2)
			.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(tChannel3, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(jLabelArea6, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGap(2, 2, 2)
			.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(tChannel4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(jLabelArea7, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGap(2, 2, 2)
			.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(tChannel5, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(jLabelArea8, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGap(2, 2, 2)
			.addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(tChannel6, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(jLabelArea9, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
			.addGap(5, 5, 5))
		);

		bCombineStack.setToolTipText("Analyzes selected experiments and displays Results");
		// Pressing the button runs combine through bCombineStackActionPerformed.
		bCombineStack.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bCombineStackActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// The leading container gap can stretch up to Short.MAX_VALUE, which pushes the 20-pixel
		// button against the right edge of its panel.
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(bCombineStack, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addGap(0, 0, 0))
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(bCombineStack, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
		);

		// Both panels stretch to the window width; vertically the settings panel takes any extra
		// height while the button panel keeps its preferred height below it.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addGap(5, 5, 5)
			.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			.addGap(5, 5, 5))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addGap(5, 5, 5)
			.addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGap(2, 2, 2)
			.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
			.addGap(5, 5, 5))
		);

		// Sizes the frame to its preferred layout; the constructor's setSize replaces this size
		// afterwards.
		pack();
	}// </editor-fold>//GEN-END:initComponents
	
	private void cModeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cModeActionPerformed
	}//GEN-LAST:event_cModeActionPerformed
	
	private void tChannel1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tChannel1ActionPerformed
	}//GEN-LAST:event_tChannel1ActionPerformed
	
	private void bCombineStackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bCombineStackActionPerformed
		// Pressing the button runs combine on whatever image is current at that moment.
		combine();
	}//GEN-LAST:event_bCombineStackActionPerformed
	
	private void tChannel2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tChannel2ActionPerformed
	}//GEN-LAST:event_tChannel2ActionPerformed
	
	private void tChannel3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tChannel3ActionPerformed
	}//GEN-LAST:event_tChannel3ActionPerformed
	
	private void tChannel4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tChannel4ActionPerformed
	}//GEN-LAST:event_tChannel4ActionPerformed
	
	private void tChannel5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tChannel5ActionPerformed
	}//GEN-LAST:event_tChannel5ActionPerformed
	
	private void tChannel6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tChannel6ActionPerformed
	}//GEN-LAST:event_tChannel6ActionPerformed
	
	private void cbAppendActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbAppendActionPerformed
	}//GEN-LAST:event_cbAppendActionPerformed
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// Standalone start: tries the Nimbus look and feel, logs any of the four listed failures
		// at SEVERE, and then opens the window with whatever look and feel is active.
		try {
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager
							.getInstalledLookAndFeels()) {
				// Stops at the first installed look and feel named Nimbus; if none is installed,
				// nothing is changed.
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(ChannelProjection.class.getName()).log(
							java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(ChannelProjection.class.getName()).log(
							java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(ChannelProjection.class.getName()).log(
							java.util.logging.Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(ChannelProjection.class.getName()).log(
							java.util.logging.Level.SEVERE, null, ex);
		}
		
		/* Create and display the form */
		java.awt.EventQueue.invokeLater(new Runnable() {
			// The frame is created on the event dispatch thread, where Swing components are meant
			// to be built.
			public void run() {
				new ChannelProjection().setVisible(true);
			}
		});
	}
	
	private javax.swing.JButton bCombineStack;
	/**
	 * Its selected index is both the mode passed to getChannelProjection and the value stored
	 * under the method key.
	 */
	private javax.swing.JComboBox cMode;
	/**
	 * Its state is passed as the append argument of getChannelProjection and saved under the
	 * append key.
	 */
	private javax.swing.JCheckBox cbAppend;
	private javax.swing.JLabel jLabelArea;
	private javax.swing.JLabel jLabelArea1;
	private javax.swing.JLabel jLabelArea4;
	private javax.swing.JLabel jLabelArea5;
	private javax.swing.JLabel jLabelArea6;
	private javax.swing.JLabel jLabelArea7;
	private javax.swing.JLabel jLabelArea8;
	private javax.swing.JLabel jLabelArea9;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	/**
	 * The six channel fields are read and written only through channelFactors in the constructor,
	 * combine and windowClosing.
	 */
	private javax.swing.JTextField tChannel1;
	private javax.swing.JTextField tChannel2;
	private javax.swing.JTextField tChannel3;
	private javax.swing.JTextField tChannel4;
	private javax.swing.JTextField tChannel5;
	private javax.swing.JTextField tChannel6;
	
}
