/*
 * Lets the user join the festival passed in the intent under "festival", either as a member or as
 * a viewer. onCreate reads the festival and derives membership from a permission bit of its first
 * private chat. It then checks and greys the options based on that and on the festival state. It
 * shows the prices, with a payment section when either price is above zero. onClick on the join
 * button turns the checked option into a role number and posts it with the festival id to the join
 * path, with FestivalLoadingIndicator and FestivalJoinCallback handling progress and result.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.ServerApi;
import com.taldedor.player.data_access.structure.Festival;
import com.taldedor.player.utils.PersianTextUtils;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FestivalMemberShipActivity extends AvaaActivity implements View.OnClickListener
{
    TextView headerText;

    LinearLayout viewerJoinLayout;
    RadioButton viewerJoinRadio;
    TextView viewerJoinCostText;

    RadioButton memberJoinRadio;
    TextView memberJoinCostText,memberJoinCostLabel;
    /**
     * True when bit 128 of the first private chat's permissions is set; it is read only in
     * onCreate.
     */
    private boolean isMember;

    RadioGroup paymentMethodGroup;
    RadioButton accountChargeRadio;

    TextView joinButton;
    ImageView loadingImage;

    Festival festival;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v)
    {
        // Base click handling runs first here, before the join branch.
        super.onClick(v);
        if(v.getId() == R.id.btnJoin)
        {
            // Local role value, separate from the isMember field: 0x40 when the member option is
            // checked, 0x100 for the viewer option.
            int isMember;
            if(memberJoinRadio.isChecked())
            {
                isMember=0x40;
            }
            else if(viewerJoinRadio.isChecked())
            {
                isMember=0x100;
            }
            else
            {
                // With neither option checked, no request is sent.
                return;
            }
            FestivalLoadingIndicator callback = new FestivalLoadingIndicator(this);
            String festivalId = festival.getFestivalId();
            FestivalJoinCallback callback1 = new FestivalJoinCallback(this);
            // The request goes to the path segments festival, 1, join with a body holding the
            // festival id and the role, e.g. {"id": id, "role": 64} for the member option.
            ArrayList path = TextFormatter.listOf("festival", "1", "join");
            try
            {
                JSONObject data = new JSONObject();
                data.put("id", festivalId);
                data.put("role", isMember);
                ServerApi.postToServer(callback, path, data, null, callback1);
            }
            catch (JSONException e)
            {
                // A failure while building the JSON is logged and no request is sent.
                TextFormatter.logException(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_festival_member_ship);
        Intent intent = getIntent();
        // Null when the extra is missing; then only the fonts and the back-arrow rotation are
        // applied.
        festival = (Festival)intent.getSerializableExtra("festival");

        headerText = (TextView)findViewById(R.id.txtHeader);
        TextView conditionText = (TextView)findViewById(R.id.txtCondition);

        viewerJoinLayout = (LinearLayout)findViewById(R.id.lytViewerJoin);
        TextView viewerJoinDescription = (TextView)findViewById(R.id.txtViewerJoinDescription);
        viewerJoinRadio = (RadioButton)findViewById(R.id.radioViewerJoin);
        viewerJoinCostText = (TextView)findViewById(R.id.txtViewerJoinCost);
        TextView viewerJoinCostLabel = (TextView)findViewById(R.id.txtViewerJoinCostLbl);

        LinearLayout memberJoinLayout = (LinearLayout)findViewById(R.id.lytMemberJoin);
        memberJoinRadio = (RadioButton)findViewById(R.id.radioMemberJoin);
        TextView memberJoinDescription = (TextView)findViewById(R.id.txtMemberJoinDescription);
        memberJoinCostText = (TextView)findViewById(R.id.txtMemberJoinCost);
        memberJoinCostLabel = (TextView) findViewById(R.id.txtMemberJoinCostLbl);

        paymentMethodGroup = (RadioGroup)findViewById(R.id.rgPaymentMethod);
        accountChargeRadio = (RadioButton)findViewById(R.id.radioAcountCharge);
        RadioButton bankRadio = (RadioButton)findViewById(R.id.radioBank);

        loadingImage = (ImageView)findViewById(R.id.imgLoading);

        joinButton = (TextView)findViewById(R.id.btnJoin);
        joinButton.setOnClickListener(this);

        if (festival != null)
        {
            // Needs at least one private chat, since get(0) throws on an empty list. Each flag
            // tests one permission bit; for example, permissions 136 has bits 128 and 8 set.
            isMember = (festival.getPrivateChats().get(0).getPermissions() & 128) > 0;
            boolean acceptAll = (festival.getPrivateChats().get(0).getPermissions() & 8) > 0;
            boolean acceptAudience = (festival.getPrivateChats().get(0).getPermissions() & 16) > 0;
            boolean acceptMember = (festival.getPrivateChats().get(0).getPermissions()) > 0;

            viewerJoinRadio.setOnCheckedChangeListener(new MemberShipCheckedListener(this));
            memberJoinRadio.setOnCheckedChangeListener(new MembershipCheckListener(this));

            (!isMember ? viewerJoinRadio : memberJoinRadio).setChecked(true);

            // From state 3 upward the member option is greyed out and the viewer option is
            // checked, which replaces the earlier default.
            if(festival.getState() >= 3)
            {
                memberJoinRadio.setTextColor(getResources().getColor(R.color.color_text_lite));
                TextFormatter.setTextColor(this, R.color.color_text_lite, memberJoinCostText);
                TextFormatter.setTextColor(this, R.color.color_text_lite, memberJoinCostLabel);
                viewerJoinRadio.setChecked(true);
            }

            headerText.setText(getResources().getString(R.string.member_ship_in_festival)+" "+festival.getTitle());
            // Runs after the state check, so a member still ends with the member option checked
            // and the viewer option hidden, even when the state is 3 or more.
            if(isMember)
            {
                viewerJoinLayout.setVisibility(View.GONE);
                memberJoinRadio.setChecked(true);
            }

            // Prices are numeric strings, and Integer.valueOf throws NumberFormatException for
            // anything else. Example: member "0" with viewer "5000" shows the payment label and
            // payment methods; both "0" shows the plain membership label.
            if (Integer.valueOf(festival.getMemberJoinPrice()) > 0
                    || Integer.valueOf(festival.getViewerJoinPrice()) > 0)
            {
                TextFormatter.setText(this, R.string.payment_lbl_payment, joinButton);
                paymentMethodGroup.setVisibility(View.VISIBLE);
            } else
            {
                TextFormatter.setText(this, R.string.member_ship_lbl, joinButton);
                paymentMethodGroup.setVisibility(View.GONE);
            }

            viewerJoinCostText.setText(PersianTextUtils.formatNumberString(festival.getViewerJoinPrice()));
            memberJoinCostText.setText(PersianTextUtils.formatNumberString(festival.getMemberJoinPrice()));
        }

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(headerText, "IRANYekanMobileBold.ttf");
        PersianTextUtils.applyFontRecursive(viewerJoinRadio, "IRANYekanMobileBold.ttf");
        PersianTextUtils.applyFontRecursive(memberJoinRadio, "IRANYekanMobileBold.ttf");

        // In right-to-left layouts the back arrow is turned around.
        if (AppSettings.getInstance().isRtl())
        {
            findViewById(R.id.btnBack).setRotation(180);
        }
    }
}
