/*
 * Supplies the cards for a device control screen: loadCards declares a level card and an operation
 * card, and loadCardInnerView builds the view for each card by name. Building the operation view
 * also registers it with the application, asks the device for its status and time information
 * through the application's DeviceCommander, and connects its buttons to listeners. The activity
 * field has to be set before either method runs, because both use it as the context.
 */
package app.devicepairing;

import app.command.StatusRequestCommand;
import app.remote.RemoteEventHandler;
import app.capability2.ResourceRemapper;
import app.prirarel.ui.ModeFourClickListener;
import app.prirarel.ui.ModeOneClickListener;
import app.prirarel.ui.ModeThreeClickListener;
import app.prirarel.ui.ModeTwoClickListener;
import app.prirarel.ui.RecStatusCardView;
import app.prirarel.ui.PrimaryActionClickListener;
import app.prirarel.ui.SecondaryActionClickListener;
import app.prirarel.ui.TertiaryActionClickListener;
import app.prirarel.ui.RemoteStatusCardView;

import device.reconnect.DeviceCommander;
import device.reconnect.RecordingStatusCallback;
import device.reconnect.RehearsalStatusCallback;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;
import com.draratro.songpal.prirarel.vim.framework.ICDRemoteBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card.AbstractCardInnerView;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card.AndroidCardComponent;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card.CardInnerViewAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardAdapter;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardInformation;
import jp.co.draratro.vim.framework.ui.fullcontroller.card.CardUIModel;

public final class DeviceCardAdapter
  implements CardAdapter, CardInnerViewAdapter
{
  public ICDRemoteBaseActivity activity;
  
  @Override
  public CardUIModel getCardUIModel(List list)
  {
    // The same model is returned whatever list is passed.
    return CardUIModel.FitScreen;
  }
  
  @Override
  public AbstractCardInnerView loadCardInnerView(String cardName)
  {
    // Only the exact name levelCard gets the status view; every other name, including
    // operationCard, gets the remote control view.
    if ("levelCard".equals(cardName)) {
      return new RecStatusCardView(activity);
    }
    RemoteStatusCardView cardView = new RemoteStatusCardView(activity, null, 0);
    // Looper.myLooper ties the card's handler to the calling thread, so this must run on a thread
    // that has a Looper, such as the main thread.
    cardView.handler = new Handler(Looper.myLooper());
    cardView.timeVisible = false;
    cardView.blinkTimer = null;
    // The layout is inflated into the card itself, and this has to happen before the findViewById
    // lookups below.
    View.inflate(activity, 2131493051, cardView);
    ((ICDApplication)cardView.getContext().getApplicationContext()).addListener(cardView);
    DeviceCommander commander = ((ICDApplication)cardView.getContext().getApplicationContext()).deviceCommander;
    // Ask the recorder for its current status before the card is shown
    DevLog.d("f", "sendGetStatus");
    // The card is added as an application listener before the status request and the two time
    // information requests below are sent.
    RemoteEventHandler eventHandler = commander.tandem;
    StatusRequestCommand statusRequest = new StatusRequestCommand();
    eventHandler.recorderClient.sendCommand(statusRequest);
    commander.sendGetTimeInfo((byte)6);
    commander.sendGetTimeInfo((byte)7);
    // A mappingEnabled value of exactly 2 selects the rehearsal callback; any other value,
    // including 0, selects the recording one.
    if (ResourceRemapper.mappingEnabled != 2) {
      cardView.controller = new RecordingStatusCallback(commander);
    } else {
      cardView.controller = new RehearsalStatusCallback(commander);
    }
    ((ImageView)cardView.findViewById(2131296853)).setOnClickListener(new SecondaryActionClickListener(cardView));
    ((ImageView)cardView.findViewById(2131296831)).setOnClickListener(new PrimaryActionClickListener(cardView));
    ((ImageView)cardView.findViewById(2131296992)).setOnClickListener(new TertiaryActionClickListener(cardView));
    ((TextView)cardView.findViewById(2131296421)).setOnClickListener(new ModeOneClickListener(cardView, commander));
    ((TextView)cardView.findViewById(2131296418)).setOnClickListener(new ModeTwoClickListener(cardView, commander));
    ((TextView)cardView.findViewById(2131296420)).setOnClickListener(new ModeFourClickListener(cardView, commander));
    ((TextView)cardView.findViewById(2131296419)).setOnClickListener(new ModeThreeClickListener(cardView, commander));
    // The card is returned with its buttons disabled.
    cardView.setButtonsEnabled(false);
    return cardView;
  }
  
  @Override
  public CardInformation loadCards(List list)
  {
    ArrayList<CardComponent> components = new ArrayList<>();
    // The level card gets a single size of 0, while the operation card gets 168 or 308 depending
    // on a boolean resource.
    List levelSizes = Arrays.asList(new Integer[] { Integer.valueOf(0) });
    components.add(new AndroidCardComponent("levelCard", 0, levelSizes, 0));
    ICDApplication application = (ICDApplication)activity.getApplicationContext();
    List operationSizes;
    if (application.getResources().getBoolean(2131034115)) {
      operationSizes = Arrays.asList(new Integer[] { Integer.valueOf(168) });
    } else {
      operationSizes = Arrays.asList(new Integer[] { Integer.valueOf(308) });
    }
    components.add(new AndroidCardComponent("operationCard", 0, operationSizes, 0));
    return new CardInformation(components);
  }
}
