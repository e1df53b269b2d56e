/*
 * Setup layer shown during the multiplayer handshake, with an info text, a chat log, option
 * buttons, a start button and a dialog layer for level choice, generation and status messages.
 * Every frame update is passed on to the owning session. Option changes go through applyOption,
 * which stores the slot and level on the session or generator parameters on the GeneratorPanel and
 * rebuilds the info text. forwardSetting and sendSetting then send the returned value as a request
 * or, on the host, as a confirmation.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.core.gui.dialog.DialogLayer;
import com.quavezo.robotic.core.gui.dialog.MessageDialog;
import com.quavezo.robotic.core.gui.list.select.SlotListener;
import com.quavezo.robotic.data.level.LevelCatalog;
import com.quavezo.robotic.data.res.Style;

import pka.android.ui.event.UpdateEvent;
import pka.android.ui.layer.Layer;
import pka.android.ui.widget.Widget;
import pka.android.ui.widget.label.Label;
import pka.android.ui.widget.label.LogView;
import pka.android.ui.widget.layout.BoxLayout;
import pka.android.ui.widget.textblock.TextBlock;

final class MultiplayerSetupScreen extends Layer {

	final MultiplayerSession session;
	/**
	 * Shared by every dialog here; the session also uses it for the waiting, wait and
	 * connection-lost dialogs.
	 */
	DialogLayer dialogLayer = new DialogLayer((byte) 0);
	SlotListener selectionListener = new SlotSelectHandler(this, dialogLayer);

	public final MessageDialog connectionLostDialog = new MessageDialog(RoboticLog.context.getString(R.string.msg_connection_lost));
	public final MessageDialog waitingForPlayerDialog = new MessageDialog(RoboticLog.context.getString(R.string.multiplayersetup_waiting_for_player));

	GameDialog levelSelectDialog;
	GeneratorPanel generatorPanel;
	GameDialog generatorDialog;

	private Label titleLabel;
	private Widget bottomBar;
	LogView chatLog;

	private TextBlock infoLabel;
	private OptionButton chatButton;
	private OptionButton colorButton;
	private OptionButton levelButton;
	private OptionButton generateButton;
	private BoxLayout optionsPanel;

	private TextButton startButton;
	final GameDialog fullFeatureDialog;

	public MultiplayerSetupScreen(MultiplayerSession owner) {
		super();
		this.session = owner;

		new MessageDialog(RoboticLog.context.getString(R.string.multiplayersetup_incompatible));
		levelSelectDialog = new GameDialog(dialogLayer, RoboticLog.context.getString(R.string.levelselect_title), 580, new LevelListPanel(this));
		generatorPanel = new GeneratorPanel();
		generatorDialog = new GeneratorDialog(this, dialogLayer, RoboticLog.context.getString(R.string.levelgenerate_title), new BoxLayout(false, new Widget[] { generatorPanel }));
		titleLabel = MenuScreen.createTitle(RoboticLog.context.getString(R.string.multiplayersetup_title));
		bottomBar = session.createBottomBar();
		chatLog = new ChatLogText(Style.fontText);
		infoLabel = new SetupInfoText(Style.fontText);
		chatButton = new ChatButton(this, Style.smallButton, "Chat");
		colorButton = new ColorButton(this, RoboticLog.context.getString(R.string.multiplayersetup_color));
		levelButton = new LevelButton(this, RoboticLog.context.getString(R.string.multiplayersetup_level));
		generateButton = new GenerateButton(this, RoboticLog.context.getString(R.string.levelselect_generate));
		optionsPanel = new BoxLayout(false, 10, new Widget[] { infoLabel, new BoxLayout(true, 10, new Widget[] { chatButton, colorButton, levelButton, generateButton }) });
		startButton = new StartButton(this, RoboticLog.context.getString(R.string.levelselect_start));

		// The text block is reflowed at 280 here and again in refreshInfo, so the two widths must
		// change together.
		infoLabel.setSize(600, 280);
		infoLabel.setText(RoboticLog.context.getString(R.string.multiplayersetup_init));
		infoLabel.setImage(MultiplayerSession.connectingTexture);
		infoLabel.setImagePadding(20);
		infoLabel.reflow(280);

		optionsPanel.setAlignment((byte) 1);
		optionsPanel.pack();
		
		fullFeatureDialog = new NoticeDialog(dialogLayer, RoboticLog.context.getString(R.string.fullfeature), RoboticLog.context.getString(R.string.multiplayersetup_other_not_support));

		add(titleLabel, bottomBar, optionsPanel, chatLog, startButton, dialogLayer);
		
	} // end MultiplayerSetupScreen :constructor

	/**
	 * Slot and level (below 100) change locally before the request is sent. Generator parameters
	 * (100 and up) are sent as given, without a local change.
	 */
	public void forwardSetting(final int setting, int value) {
		if (setting < 100) {
			value = applyOption(setting, value);
			session.session.requestOption(setting, value);
		} else {
			session.session.requestOption(setting, value);
		}
	}

	/**
	 * Applies an incoming value locally; only the host answers, and its confirmation carries the
	 * value that applyOption returned.
	 */
	public void sendSetting(int setting, int value) {
		value = applyOption(setting, value);
		if (session.host) session.session.confirmOption(setting, value);
	}
	
	/**
	 * Returns the value to send to the peer. Setting 0 flips the slot, so picking slot 0 sends 1,
	 * and setting 1 stores the level index unchanged. Setting 103 sets generator parameter 3. Any
	 * other setting below 100, negatives included, throws IllegalArgumentException.
	 */
	public int applyOption(final int setting, int value) {
		if (setting < 100) {
			switch (setting) {
			case 0: {
				session.playerSlot = value;
				refreshInfo();
				// The other player gets the opposite slot
				value = value == 0 ? 1 : 0;
				break;
			}
			case 1: {
				session.levelIndex = value;
				refreshInfo();
				break;
			}
			default:
				throw new IllegalArgumentException();
			}
		} else {
			generatorPanel.setParameter(setting - 100, value);
			refreshInfo();
		}
		return value;
	}

	@Override
	public void onResize(int w, int h) {
		super.onResize(w, h);
		bottomBar.setPosition(0, h - bottomBar.getHeight());
		chatLog.setPosition(20 + bottomBar.getRight(), 4 + bottomBar.getTop());
		optionsPanel.setY(50);
		optionsPanel.setWidth(w);

		startButton.setPosition(w - startButton.getWidth() - 8, h - startButton.getHeight());
	}

	@Override
	public void onUpdate(UpdateEvent event) {
		super.onUpdate(event);

		session.update();
	}

	/**
	 * Rebuilds the whole text from session state: both slot tags, then the savegame line, the
	 * catalog level's name or the generator summary, then a line that depends on whether this side
	 * hosts.
	 */
	public void refreshInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(RoboticLog.formatString(R.string.multiplayersetup_info, "§P"+session.playerSlot, "§P"+(session.playerSlot == 0 ? 1 : 0)));
		sb.append("\n\n");
		if (session.savegameLoaded) {
			String savegame = RoboticLog.context.getString(R.string.multiplayersetup_continue_savegame);
			sb.append(savegame);
			sb.append("\n");
		} else {
			// Index -1 means a generated level, so the catalog is not consulted.
			if (session.levelIndex != -1) {
				String levelName = LevelCatalog.getInstance().getLevel(session.levelIndex).getName();
				sb.append(levelName);
				sb.append("\n");
			} else {
				sb.append(RoboticLog.context.getString(R.string.levelselect_generate));
				sb.append(" (");
				generatorPanel.appendSummary(sb);
				sb.append(')');
			}
		}
		sb.append("\n");
		sb.append(RoboticLog.context.getString(session.host ? R.string.multiplayersetup_info_this : R.string.multiplayersetup_info_other));
		sb.append("\n");

		infoLabel.setText(sb.toString());
		infoLabel.reflow(280);
	}

}
