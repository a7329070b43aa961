package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.dualbutton;

import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButton;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ScreenLayoutInformation;

/**
 * This class represents a image view with interaction function.
 */
public class DualRemoteButton extends RelativeLayout
    implements RemoteButton<AndroidDualButtonComponent,
                                PhysicalRemoteContract.Presenter> {

    /**
     * Command to be sent by press top half button.
     */
    private RemoteCommand mTopCommand;

    /**
     * Command to be sent by press bottom half button.
     */
    private RemoteCommand mBottomCommand;

    /**
     * Id of component that represented this button.
     */
    private String mComponentId;

    /**
     * Top half image view of this button.
     */
    private ImageView mTopButtonIcon;

    /**
     * Bottom half image view of this button.
     */
    private ImageView mBottomButtonIcon;

    /**
     * Separator image view.
     */
    private ImageView mSeparatorIcon;

    /**
     * Text view.
     */
    private TextView mButtonText;

    /**
     * Presenter provided for responding user's interaction.
     */
    private PhysicalRemoteContract.Presenter mPresenter;

    /**
     * Constructor.
     * @param context Context.
     */
    public DualRemoteButton(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     * @param context Context.
     * @param attrs Attributes.
     */
    public DualRemoteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     * @param context Context.
     * @param attrs Attributes.
     * @param defStyle Default style.
     */
    public DualRemoteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Initialize this button.
     * @param context Context.
     */
    private void initialize(Context context) {
        // The layout is inflated into this view. It must contain topIcon, bottomIcon,
        // separatorIcon and buttonText.
        View.inflate(context, R.layout.dual_button, this);

        // Initialize top button.
        mTopButtonIcon = (ImageView) findViewById(R.id.topIcon);

        // Initialize bottom button.
        mBottomButtonIcon = (ImageView) findViewById(R.id.bottomIcon);

        // Initialize separator.
        mSeparatorIcon = (ImageView) findViewById(R.id.separatorIcon);

        // Initialize text.
        mButtonText = (TextView) findViewById(R.id.buttonText);

        // Listeners are attached before any presenter exists. setPresenter must run before the
        // view receives input, because mPresenter is null until then.
        setListeners();
    }

    /**
     * Set click, long click and touch listeners of this view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        mTopButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Command and id are read at click time, so they reflect the most recent
                // setLayoutComponent call.
                mPresenter.onClick(mTopCommand, mComponentId);
            }
        });

        mBottomButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClick(mBottomCommand, mComponentId);
            }
        });

        mTopButtonIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPresenter.onLongClick(mTopCommand, mComponentId);
                // Returning false leaves the long press unconsumed. A release after a long press
                // can therefore also deliver onClick.
                return false;
            }
        });

        mBottomButtonIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPresenter.onLongClick(mBottomCommand, mComponentId);
                return false;
            }
        });

        mTopButtonIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down, up and cancel are handled. Moves fall through to the default case;
                // a cancelled gesture sends onKeyUp like a release.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPresenter.onKeyDown(mTopCommand, mComponentId);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mPresenter.onKeyUp(mTopCommand, mComponentId);
                        break;
                    default:
                        break;
                }
                // Returning false lets the view still process the event, which click and
                // long-click detection depend on.
                return false;
            }
        });

        mBottomButtonIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPresenter.onKeyDown(mBottomCommand, mComponentId);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mPresenter.onKeyUp(mBottomCommand, mComponentId);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    @Override
    public void setLayoutComponent(AndroidDualButtonComponent component,
            ScreenLayoutInformation information) {

        // These fields feed the listeners registered in setListeners.
        mTopCommand = component.getTopCommand();
        mBottomCommand = component.getBottomCommand();
        mComponentId = component.identifier();

        setX(information.getStartPixelX());
        setY(information.getStartPixelY());

        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout params are null before the view is attached. The WRAP_CONTENT values are
        // overwritten with pixels just below.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.width = information.getWidthPixels();
        params.height = information.getHeightPixels();
        setLayoutParams(params);


        // Setting image for top half button.
        int topIconResId = component.getTopIconResId();
        // An id of 0 keeps the image from the layout.
        if (topIconResId != 0) {
            mTopButtonIcon.setImageResource(topIconResId);
        }

        // Setting image for bottom half button.
        int bottomIconResId = component.getBottomIconResId();
        if (bottomIconResId != 0) {
            mBottomButtonIcon.setImageResource(bottomIconResId);
        }

        // Setting text.
        int textResId = component.getTextResId();
        // Color and size are applied only with a label. Without one, the text view keeps its
        // layout defaults.
        if (textResId != 0) {
            mButtonText.setText(textResId);

            int textColorResId = component.getTextColorResId();
            mButtonText.setTextColor(ResourceUtil.getColor(this.getContext(), textColorResId));

            // getDimension already returns pixels, for example 14dp at density 2.0 becomes 28.
            // COMPLEX_UNIT_PX prevents that value from being scaled a second time.
            float textSize = this.getResources().getDimension(component.getTextSize());
            mButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // Setting background resource.
        mTopButtonIcon.setBackgroundResource(component.getBackgroundResId());
        mBottomButtonIcon.setBackgroundResource(component.getBackgroundResId());

        // Setting separator.
        mSeparatorIcon.setBackgroundResource(component.getSeparatorResId());
    }

    @Override
    public void setPresenter(PhysicalRemoteContract.Presenter presenter) {
        // This must be called before any touch, click or long click reaches the halves.
        mPresenter = presenter;
    }

}
