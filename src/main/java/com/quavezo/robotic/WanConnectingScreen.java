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

	private DialogLayer connectionModel = new DialogLayer((byte) 0);
	private final MessageDialog establishingLabel = new MessageDialog(RoboticLog.context.getString(R.string.connect_establishing));

	final ConnectionStatusView controller;

	private Label titleLabel = new Label(RoboticLog.context.getString(R.string.multiplayerwan_title), Style.fontText);

	private WanConnectingLayout detailsPanel = new WanConnectingLayout();
	private WanInfoLayout infoPanel = new WanInfoLayout(this);

	private Frame rootLayout;
	private BottomBar mainLayer;
	private PanelSwitcher mainPanel;
	
	public String statusText;
	
	public static DialogLayer getConnectionModel(WanConnectingScreen instance) {
		return instance.connectionModel;
	}
	
	public static MessageDialog getEstablishingLabel(WanConnectingScreen instance) {
		return instance.establishingLabel;
	}

	public WanConnectingScreen(WanConnectionScreen owner) {
		super();
		this.owner = owner;
		this.controller = new ConnectionStatusView(owner, connectionModel);
		this.mainLayer = owner.createBottomBar();
		this.rootLayout = owner.createFrame();
		
		this.mainPanel = new PanelSwitcher(infoPanel, detailsPanel);
		mainPanel.show(detailsPanel);
		add(titleLabel, rootLayout, mainLayer, mainPanel, connectionModel);
	}

	public void setStatusText(String text) {
		statusText = text;
		infoPanel.divider.setText(text);
		infoPanel.divider.setColor(0xFFA500);
		mainPanel.show(infoPanel);
	}
	
	@Override
	public void onResize(int w, int h) {
		super.onResize(w, h);
		int DETAILS_PANEL_W = 450;
		int MIN_MARGIN = 10;
		
		titleLabel.setPosition(MIN_MARGIN, MIN_MARGIN);
		rootLayout.setPosition(w - DETAILS_PANEL_W - 2 * MIN_MARGIN, 0);
		rootLayout.setSize(w - rootLayout.getX(), h);
		int dlg_y = (h - mainLayer.getHeight());
		mainLayer.setPosition(0, dlg_y);
		
		mainPanel.setPosition(w - DETAILS_PANEL_W - MIN_MARGIN, MIN_MARGIN);
		mainPanel.setSize(DETAILS_PANEL_W + MIN_MARGIN, h - 2 * MIN_MARGIN);
		
	}

}
