package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui;

import java.util.List;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.BaseView;

/**
 * The contract between View and Presenter.
 */
public interface RemoteListContract {

  /**
   * Presenter part of the contract.
   */
  interface Presenter extends BasePresenter {
    void loadRemoteListItems();

    void onItemClick(int index);

    void start();
  }

  /**
   * View part of the contract.
   */
  interface View extends BaseView<Presenter> {
    /**
     * Called after the selected item's command has been sent and before the touch event is logged.
     */
    void onItemClick();

    void show(List<RemoteListItem> item, String header);
  }
}
