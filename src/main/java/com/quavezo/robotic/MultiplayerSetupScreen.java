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
	DialogLayer stateModel = new DialogLayer((byte) 0);
	SlotListener selectionListener = new SlotSelectHandler(this, stateModel);

	public final MessageDialog connectionLostLabel = new MessageDialog(RoboticLog.context.getString(R.string.msg_connection_lost));
	public final MessageDialog waitingForPlayerLabel = new MessageDialog(RoboticLog.context.getString(R.string.multiplayersetup_waiting_for_player));

	GameDialog levelSelectButton;
	GeneratorPanel levelInfo;
	GameDialog generateButton;

	private Label titleLabel;
	private Widget header;
	LogView playerList;

	private TextBlock infoLabel;
	private OptionButton chatButton;
	private OptionButton colorButton;
	private OptionButton levelButton;
	private OptionButton generateOption;
	private BoxLayout optionsPanel;

	private TextButton startButton;
	final GameDialog fullFeatureButton;

	public MultiplayerSetupScreen(MultiplayerSession owner) {
		super();
		this.session = owner;

		new MessageDialog(RoboticLog.context.getString(R.string.multiplayersetup_incompatible));
		levelSelectButton = new GameDialog(stateModel, RoboticLog.context.getString(R.string.levelselect_title), 580, new LevelListPanel(this));
		levelInfo = new GeneratorPanel();
		generateButton = new GeneratorDialog(this, stateModel, RoboticLog.context.getString(R.string.levelgenerate_title), new BoxLayout(false, new Widget[] { levelInfo }));
		titleLabel = MenuScreen.createTitle(RoboticLog.context.getString(R.string.multiplayersetup_title));
		header = session.createBottomBar();
		playerList = new ChatLogText(Style.fontText);
		infoLabel = new SetupInfoText(Style.fontText);
		chatButton = new ChatButton(this, Style.smallButton, "Chat");
		colorButton = new ColorButton(this, RoboticLog.context.getString(R.string.multiplayersetup_color));
		levelButton = new LevelButton(this, RoboticLog.context.getString(R.string.multiplayersetup_level));
		generateOption = new GenerateButton(this, RoboticLog.context.getString(R.string.levelselect_generate));
		optionsPanel = new BoxLayout(false, 10, new Widget[] { infoLabel, new BoxLayout(true, 10, new Widget[] { chatButton, colorButton, levelButton, generateOption }) });
		startButton = new StartButton(this, RoboticLog.context.getString(R.string.levelselect_start));

		infoLabel.setSize(600, 280);
		infoLabel.setText(RoboticLog.context.getString(R.string.multiplayersetup_init));
		infoLabel.setImage(MultiplayerSession.connectingTexture);
		infoLabel.setImagePadding(20);
		infoLabel.reflow(280);

		optionsPanel.setAlignment((byte) 1);
		optionsPanel.pack();
		
		fullFeatureButton = new NoticeDialog(stateModel, RoboticLog.context.getString(R.string.fullfeature), RoboticLog.context.getString(R.string.multiplayersetup_other_not_support));

		add(titleLabel, header, optionsPanel, playerList, startButton, stateModel);
		
	} // end MultiplayerSetupScreen :constructor

	public void forwardSetting(final int setting, int value) {
		if (setting < 100) {
			value = applyOption(setting, value);
			session.session.requestOption(setting, value);
		} else {
			session.session.requestOption(setting, value);
		}
	}

	public void sendSetting(int setting, int value) {
		value = applyOption(setting, value);
		if (session.host) session.session.confirmOption(setting, value);
	}
	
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
			levelInfo.setParameter(setting - 100, value);
			refreshInfo();
		}
		return value;
	}

	@Override
	public void onResize(int w, int h) {
		super.onResize(w, h);
		header.setPosition(0, h - header.getHeight());
		playerList.setPosition(20 + header.getRight(), 4 + header.getTop());
		optionsPanel.setY(50);
		optionsPanel.setWidth(w);

		startButton.setPosition(w - startButton.getWidth() - 8, h - startButton.getHeight());
	}

	@Override
	public void onUpdate(UpdateEvent previousScreen) {
		super.onUpdate(previousScreen);

		session.update();
	}

	public void refreshInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(RoboticLog.formatString(R.string.multiplayersetup_info, "§P"+session.playerSlot, "§P"+(session.playerSlot == 0 ? 1 : 0)));
		sb.append("\n\n");
		if (session.savegameLoaded) {
			String savegame = RoboticLog.context.getString(R.string.multiplayersetup_continue_savegame);
			sb.append(savegame);
			sb.append("\n");
		} else {
			if (session.levelIndex != -1) {
				String levelName = LevelCatalog.getInstance().getLevel(session.levelIndex).getName();
				sb.append(levelName);
				sb.append("\n");
			} else {
				sb.append(RoboticLog.context.getString(R.string.levelselect_generate));
				sb.append(" (");
				levelInfo.appendSummary(sb);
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
