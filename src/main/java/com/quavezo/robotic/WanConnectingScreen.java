/*
 * Layer for the internet connection step, made of a title, a frame and bottom bar from the owning
 * screen, a dialog layer and a panel switcher. The switcher shows the connecting spinner until
 * setStatusText swaps in the info panel with the status text and share button. Static accessors
 * expose the dialog layer and the establishing dialog.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.core.gui.dialog.DialogLayer;
import com.quavezo.robotic.core.gui.dialog.MessageDialog;
import com.quavezo.robotic.data.res.Style;

import pka.android.ui.layer.Layer;
import pka.android.ui.layer.PanelSwitcher;
import pka.android.ui.widget.Frame;
import pka.android.ui.widget.label.Label;

public final class WanConnectingScreen extends Layer {

	final WanConnectionScreen owner;

	private DialogLayer dialogLayer = new DialogLayer((byte) 0);
	private final MessageDialog establishingDialog = new MessageDialog(RoboticLog.context.getString(R.string.connect_establishing));

	final ConnectionStatusView statusView;

	private Label titleLabel = new Label(RoboticLog.context.getString(R.string.multiplayerwan_title), Style.fontText);

	private WanConnectingLayout connectingPanel = new WanConnectingLayout();
	private WanInfoLayout infoPanel = new WanInfoLayout(this);

	private Frame frame;
	private BottomBar bottomBar;
	private PanelSwitcher panelSwitcher;
	
	public String statusText;
	
	public static DialogLayer getDialogLayer(WanConnectingScreen instance) {
		return instance.dialogLayer;
	}
	
	public static MessageDialog getEstablishingDialog(WanConnectingScreen instance) {
		return instance.establishingDialog;
	}

	public WanConnectingScreen(WanConnectionScreen owner) {
		super();
		this.owner = owner;
		this.statusView = new ConnectionStatusView(owner, dialogLayer);
		this.bottomBar = owner.createBottomBar();
		this.frame = owner.createFrame();
		
		this.panelSwitcher = new PanelSwitcher(infoPanel, connectingPanel);
		panelSwitcher.show(connectingPanel);
		add(titleLabel, frame, bottomBar, panelSwitcher, dialogLayer);
	}

	/**
	 * Stores the text for InviteButton to share and switches from the spinner to the info panel;
	 * every call does both.
	 */
	public void setStatusText(String text) {
		statusText = text;
		infoPanel.statusLabel.setText(text);
		infoPanel.statusLabel.setColor(0xFFA500);
		panelSwitcher.show(infoPanel);
	}
	
	/**
	 * With width 800, the frame starts at 800-450-20 = 330 and runs to the right edge. The
	 * switcher starts at 340, 10 from the top, and is 460 wide, so it also ends at the right edge.
	 */
	@Override
	public void onResize(int w, int h) {
		super.onResize(w, h);
		int DETAILS_PANEL_W = 450;
		int MIN_MARGIN = 10;
		
		titleLabel.setPosition(MIN_MARGIN, MIN_MARGIN);
		frame.setPosition(w - DETAILS_PANEL_W - 2 * MIN_MARGIN, 0);
		frame.setSize(w - frame.getX(), h);
		bottomBar.setPosition(0, h - bottomBar.getHeight());
		
		panelSwitcher.setPosition(w - DETAILS_PANEL_W - MIN_MARGIN, MIN_MARGIN);
		panelSwitcher.setSize(DETAILS_PANEL_W + MIN_MARGIN, h - 2 * MIN_MARGIN);
		
	}

}
