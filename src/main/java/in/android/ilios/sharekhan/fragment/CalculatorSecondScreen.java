/*
 * Builds a staged quote from lookup tables in string-array resources, running each stage when its
 * result field is clicked. onCreateView reads the caller's arguments, binds the views and attaches
 * listeners, while spinners and switches only record item text or a "Y"/"N" flag in fields.
 * Clicking tvPremium runs setSubmit for the base amount; clicking the one-year exclusive field
 * runs setSubmitExpenses, which adds optional amounts and subtracts the deductible. The inclusive
 * one-year and two-year fields then work from that total, so the fields must be clicked in that
 * order, and toggling a switch recomputes nothing.
 */
package in.android.ilios.sharekhan.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.utils.AppUtil;

public class CalculatorSecondScreen extends LMSBaseFragment  {
    /**
     * Root view inflated in onCreateView; initializeComponent finds every widget through it, so it
     * must be set first.
     */
    View view;

    private Spinner spBSI, spDeductible;
    private SwitchButton radioCriticalIllness, radioDelPrePost, radioExtPrePost, radioRoom,radioReInstatement,
            radioHospitalCash,radioExpenses,radioRecovery,radioLnTDisc,radioTwoYearDisc;

    private TextView tvPremium, tvDeductible,tvMedicalMsgSecond,tvCritical,tvReInstatement,
            tvHospitalCash,tvExpenses,tvRecovery,tvOneYrFinalPremiumExclusiveTax,tvOneFinalPremiumInclusiveTax,
            tvTwoYrFinalPremiumInclusiveTax,tvLnTDisc,tvTwoYrDisc,tvReSetTwoYrIn,tvReSetOneYrIn,tvReSetPremium,tvReSetOneYrEx;

    String mDOB = "", mPolicyStartDate = "";
    /**
     * Leading segments of every lookup key. mAgeBand starts as the caller's value and is replaced
     * by the age-table lookup each time setSubmit runs, so a deductible chosen before the first
     * setSubmit is keyed with the argument value.
     */
    String mScope = "", mAgeBand = "";
    /**
     * mBSI holds the exact text of the chosen spinner item and is appended to or compared against
     * keys unchanged. mDeductible is kept as an integer string so setSubmitExpenses can pass it to
     * Integer.valueOf, with "0" meaning no deductible.
     */
    private String mPremiumString = "", strRadioDelPrePost = "Y",
            strRadioExtPrePost = "Y", strRadioRoom ="Y", mBSI = "",
            mDeductibleString="",mDeductible="0",mDeductibleValue="";
    /**
     * Turned into a string and matched against the age array in setSubmit to pick the age band.
     */
    int mAgeDifference;

    // Switch flags: "Y" while the switch is unchecked, "N" once it is checked
    private String strRadioCriticalIllnessBtn="Y", strRadioReInstatementBtn="Y",strRadioHospitalCashBtn="Y",
            strRadioExpensesBtn="Y",strRadioRecoveryBtn="Y",mCIAbove10String="",
            mCI="0",mReinstate="0",mReinstateString="",mHospitalString="",mHospital="0",mExpensesString="",mExpenses="0",mRecoveryString="",mRecovery="0";
    /**
     * Totals shared between handlers: setSubmitExpenses sets mFinal_WO_ServiceTax and
     * mOneYearPremium, the one-year inclusive click sets mLnT_Disc, and the two-year handlers read
     * all of these. Each stays 0 until its stage has run.
     */
    int mFinal_WO_ServiceTax,mLnT_Disc,mOneYrInTax,mOneYearPremium,mTwoYearDisc,mTwoYearPremium;

    private String strRadioLnTDiscBtn="Y", strRadioTwoYearDiscBtn="Y";
    private LinearLayout  llThird, llSecond, llOne;

    /**
     * Floored base amount from the last setSubmit; setSubmitExpenses adds it, so it is 0 if the
     * base stage never ran.
     */
    int mPremium;
    double mdPremium;

    private boolean mAllValueFilled = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.calculator_premium_fragment,
                null);
        // The fragment must be created with an arguments bundle; if getArguments() returns null,
        // this call throws a NullPointerException.
        mDOB = getArguments().getString("mDOB");
        mPolicyStartDate = getArguments().getString("mPolicyStartDate");
        mAgeDifference = getArguments().getInt("mAgeDifference");
        mScope = getArguments().getString("mScope");
        mAgeBand = getArguments().getString("mAgeBand");
        // Widgets must be bound before setListeners attaches handlers to them.
        initializeComponent();
        setListeners();
        ((HomeActivity) getActivity()).hideActionSetting();
        return view;

    }
    private void initializeComponent() {

        spBSI = (Spinner) view.findViewById(R.id.spBSI);
        radioDelPrePost = (SwitchButton) view.findViewById(R.id.radioDelPrePost);
        radioExtPrePost = (SwitchButton) view.findViewById(R.id.radioExtPrePost);
        radioRoom = (SwitchButton) view.findViewById(R.id.radioRoom);
        tvPremium = (TextView) view.findViewById(R.id.tvPremium);
        tvMedicalMsgSecond = (TextView) view.findViewById(R.id.tvMedicalMsgSecond);
        spDeductible = (Spinner) view.findViewById(R.id.spDeductible);
        tvDeductible = (TextView) view.findViewById(R.id.tvDeductible);

        radioCriticalIllness = (SwitchButton) view.findViewById(R.id.radioCriticalIllness);
        radioReInstatement = (SwitchButton) view.findViewById(R.id.radioReInstatement);
        radioHospitalCash = (SwitchButton) view.findViewById(R.id.radioHospitalCash);
        radioExpenses = (SwitchButton) view.findViewById(R.id.radioExpenses);
        radioRecovery = (SwitchButton) view.findViewById(R.id.radioRecovery);

        tvCritical = (TextView) view.findViewById(R.id.tvCritical);
        tvReInstatement = (TextView) view.findViewById(R.id.tvReInstatement);
        tvHospitalCash = (TextView) view.findViewById(R.id.tvHospitalCash);
        tvExpenses = (TextView) view.findViewById(R.id.tvExpenses);
        tvRecovery = (TextView) view.findViewById(R.id.tvRecovery);
        tvOneYrFinalPremiumExclusiveTax = (TextView) view.findViewById(R.id.tvOneYrFinalPremiumExclusiveTax);
        tvOneFinalPremiumInclusiveTax = (TextView) view.findViewById(R.id.tvOneYrFinalPremiumInclusiveTax);
        tvTwoYrFinalPremiumInclusiveTax = (TextView) view.findViewById(R.id.tvTwoYrFinalPremiumInclusiveTax);

        radioLnTDisc = (SwitchButton) view.findViewById(R.id.radioLnTDisc);
        radioTwoYearDisc = (SwitchButton) view.findViewById(R.id.radioTwoYearDisc);
        tvLnTDisc = (TextView) view.findViewById(R.id.tvLnTDisc);
        tvTwoYrDisc = (TextView) view.findViewById(R.id.tvTwoYrDisc);
        tvReSetPremium = (TextView) view.findViewById(R.id.tvReSetPremium);
        tvReSetOneYrEx = (TextView) view.findViewById(R.id.tvReSetOneYrEx);
        tvReSetOneYrIn = (TextView) view.findViewById(R.id.tvReSetOneYrIn);
        tvReSetTwoYrIn = (TextView) view.findViewById(R.id.tvReSetTwoYrIn);

        llThird = (LinearLayout) view.findViewById(R.id.llThird);
        llSecond = (LinearLayout) view.findViewById(R.id.llSecond);
        llOne = (LinearLayout) view.findViewById(R.id.llOne);
    }

    private void setListeners() {


        // Worked example: with mFinal_WO_ServiceTax at 10000 and the LnT switch unchecked,
        // mLnT_Disc becomes 1000. With the two-year switch checked ("N"), the field shows
        // (10000-1000)*1.14, about 10260 before the int cast truncates. With it unchecked, the
        // one-year figure is replaced by "-". This is the only place mLnT_Disc is set, so the
        // two-year figures subtract whatever value this handler last stored.
        tvOneFinalPremiumInclusiveTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(strRadioLnTDiscBtn.equals("Y")){
                    mLnT_Disc = (int) (mFinal_WO_ServiceTax * 0.1);
                    Log.e("Main act", "mLnT_Disc"+mLnT_Disc);
                    tvLnTDisc.setText(mLnT_Disc+"");
                }else {
                    mLnT_Disc = 0;
                    tvLnTDisc.setText("");
                }

                if(strRadioTwoYearDiscBtn.equals("Y")){
                    mOneYrInTax = 0;
                    tvOneFinalPremiumInclusiveTax.setText("-");
                }else {
                    mOneYrInTax = (int) ((mOneYearPremium-mLnT_Disc)*1.14);
                    tvOneFinalPremiumInclusiveTax.setText(mOneYrInTax+"");
                }
                tvReSetOneYrIn.setVisibility(View.VISIBLE);
            }
        });

        // Recomputes the two-year discount and refreshes the one-year figure using the stored
        // mLnT_Disc. It does not recompute mLnT_Disc, so that value comes from the last click on
        // the one-year inclusive field.
        tvReSetOneYrIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(strRadioTwoYearDiscBtn.equals("Y")){
                      // With 10000 and mLnT_Disc 1000, 9000*2*1.14*0.05 comes to about 1026.
                      mTwoYearDisc =(int) ((mFinal_WO_ServiceTax-mLnT_Disc)*2* 1.14 * 0.05);
                    tvTwoYrDisc.setText(mTwoYearDisc+"");
                }else {
                    tvTwoYrDisc.setText("");
                }

                if(strRadioTwoYearDiscBtn.equals("Y")){
                    mOneYrInTax = 0;
                    tvOneFinalPremiumInclusiveTax.setText("-");
                }else {
                    mOneYrInTax = (int) ((mOneYearPremium-mLnT_Disc)*1.14);
                    tvOneFinalPremiumInclusiveTax.setText(mOneYrInTax+"");
                }
            }
        });

        // The result takes off mTwoYearDisc, worked out here as in the tvReSetOneYrIn handler, so
        // it need not have run first.
        tvTwoYrFinalPremiumInclusiveTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(strRadioTwoYearDiscBtn.equals("Y")){
                    mTwoYearDisc =(int) ((mFinal_WO_ServiceTax-mLnT_Disc)*2* 1.14 * 0.05);
                    tvTwoYrDisc.setText(mTwoYearDisc+"");
                    // Continuing the example, about 20520 less 1026 gives about 19494, with the
                    // cast dropping any fraction.
                    mTwoYearPremium = (int) ((mFinal_WO_ServiceTax-mLnT_Disc)*2*1.14-mTwoYearDisc);
                    tvTwoYrFinalPremiumInclusiveTax.setText(mTwoYearPremium+"");
                }else {
                    mTwoYearPremium =0;
                    tvTwoYrFinalPremiumInclusiveTax.setText("-");
                }
                tvReSetTwoYrIn.setVisibility(View.VISIBLE);
            }
        });

        // Reuses mTwoYearDisc as last stored by the tvTwoYrFinalPremiumInclusiveTax or
        // tvReSetOneYrIn handler. It stays 0 if neither has run while the two-year switch was
        // unchecked.
        tvReSetTwoYrIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(strRadioTwoYearDiscBtn.equals("Y")){
                    mTwoYearPremium = (int) ((mFinal_WO_ServiceTax-mLnT_Disc)*2*1.14-mTwoYearDisc);
                    tvTwoYrFinalPremiumInclusiveTax.setText(mTwoYearPremium+"");
                }else {
                    mTwoYearPremium =0;
                    tvTwoYrFinalPremiumInclusiveTax.setText("-");
                }
            }
        });

        spBSI.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                String selected = parent.getItemAtPosition(pos).toString();
                // Items at position 8 or later show tvMedicalMsgSecond, and earlier items hide it.
                if(pos>=8){
                    tvMedicalMsgSecond.setVisibility(View.VISIBLE);
                }else{
                    tvMedicalMsgSecond.setVisibility(View.GONE);
                }
                // The item text itself becomes mBSI, ending the base key in setSubmit and compared
                // with amount names in setSubmitExpenses.
                mBSI = selected;
                Log.e("Cal sec", "mBSI "+mBSI);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs the base stage and reveals the reset field, whose handler repeats the same
        // calculation.
        tvPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSubmit();
                tvReSetPremium.setVisibility(View.VISIBLE);
            }
        });

        tvReSetPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.LogMsg("Cal", "Reset");
                setSubmit();
            }
        });

        // Runs the add-on stage, which uses mPremium and mAgeBand as left by the last setSubmit.
        tvOneYrFinalPremiumExclusiveTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSubmitExpenses();
            }
        });

        spDeductible.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                String selected = parent.getItemAtPosition(pos).toString();
                mDeductibleValue = selected;

                // The "NIL" item means no deductible. Any other item is appended to
                // mAgeBand+mScope and looked up, and the floored result is kept as a string.
                // Because mAgeBand is read at selection time, choosing again after setSubmit can
                // produce a different key. A non-numeric table entry makes parseDouble throw.
                if(!mDeductibleValue.equals("NIL")) {
                        mDeductibleString = mAgeBand + mScope + mDeductibleValue;
                        Log.e(CalculatorSecondScreen.class.getSimpleName(), "mDeductible " + mDeductibleString);
                        mDeductible = (int) Math.floor(Double.parseDouble(getVlookUpDeductible(mDeductibleString)))+"";
                        tvDeductible.setText(mDeductible);
                }else{
                    tvDeductible.setText("");
                    mDeductible = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The Del and Ext flags together choose the day-range segment of the base key in
        // setSubmit, which rejects both being left unchecked ("Y").
        radioDelPrePost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtil.LogMsg("Del checked", String.valueOf(isChecked));
                if (!isChecked) {
                    strRadioDelPrePost = "Y";
                } else {
                    strRadioDelPrePost = "N";
                }
            }
        });

        radioExtPrePost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtil.LogMsg("Ext checked", String.valueOf(isChecked));
                if (!isChecked) {
                    strRadioExtPrePost = "Y";
                } else {
                    strRadioExtPrePost = "N";
                }
            }
        });

        // The room flag is inverted into the key: checked ("N") appends "Y", and unchecked ("Y")
        // appends "N".
        radioRoom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    strRadioRoom = "Y";
                } else {
                    strRadioRoom = "N";
                }
            }
        });

        // The CI and reinstatement flags are read together in setSubmitExpenses, which counts
        // neither if both are unchecked.
        radioCriticalIllness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    strRadioCriticalIllnessBtn = "Y";
                } else {
                    strRadioCriticalIllnessBtn = "N";
                }
            }
        });

        radioReInstatement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    strRadioReInstatementBtn = "Y";
                } else {
                    strRadioReInstatementBtn = "N";
                }
            }
        });

        // For hospital cash, expenses and recovery, the amount is added only while the switch is
        // unchecked ("Y").
        radioHospitalCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    strRadioHospitalCashBtn = "Y";
                } else {
                    strRadioHospitalCashBtn = "N";
                }
            }
        });

        radioExpenses.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    strRadioExpensesBtn = "Y";
                } else {
                    strRadioExpensesBtn = "N";
                }
            }
        });

        radioRecovery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    strRadioRecoveryBtn = "Y";
                } else {
                    strRadioRecoveryBtn = "N";
                }
            }
        });

        // Read only when the one-year inclusive field is clicked; toggling it does not refresh any
        // figure.
        radioLnTDisc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    strRadioLnTDiscBtn = "Y";
                    AppUtil.LogMsg("","strRadioLnTDiscBtn"+strRadioLnTDiscBtn);
                } else {
                    strRadioLnTDiscBtn = "N";
                }
            }
        });

        // Chooses which inclusive field gets a figure: unchecked fills the two-year field and puts
        // "-" in the one-year field, and checked does the reverse.
        radioTwoYearDisc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    strRadioTwoYearDiscBtn = "Y";
                } else {
                    strRadioTwoYearDiscBtn = "N";
                }
            }
        });

    }


    private void setSubmit(){
        // Rebuilds mAgeBand from mAgeDifference on every run; later deductible and add-on keys use
        // this value.
        mAgeBand = getVlookUp(mAgeDifference+"");
        Log.e("MainActivity", mAgeBand);

        if (strRadioDelPrePost.equals("") || strRadioExtPrePost.equals("") || strRadioRoom.equals("")) {
            tvPremium.setText("Incomplete Entry");
        } else if ((strRadioDelPrePost.equals("Y") && strRadioExtPrePost.equals("Y"))) {
            tvPremium.setText("Invalid Selection Pre/Post");
        } else {

            // Ext "Y" (only reachable with Del checked) takes "60-90", both checked takes "30-60",
            // and Del unchecked with Ext checked takes "NA". For example, Del checked with Ext and
            // Room unchecked gives mAgeBand+mScope+"60-90"+"N"+mBSI.
            if (strRadioExtPrePost.equals("Y") && strRadioRoom.equals("N")) {
                mPremiumString = mAgeBand + mScope + "60-90" + "Y" + mBSI;
            } else if (strRadioExtPrePost.equals("Y") && strRadioRoom.equals("Y")) {
                mPremiumString = mAgeBand + mScope + "60-90" + "N" + mBSI;
            } else if (strRadioDelPrePost.equals("N") && strRadioRoom.equals("N")) {
                mPremiumString = mAgeBand + mScope + "30-60" + "Y" + mBSI;
            } else if (strRadioDelPrePost.equals("Y") && strRadioRoom.equals("N")) {
                mPremiumString = mAgeBand + mScope + "NA" + "Y" + mBSI;
            } else if (strRadioDelPrePost.equals("N") && strRadioRoom.equals("Y")) {
                mPremiumString = mAgeBand + mScope + "30-60" + "N" + mBSI;
            } else if (strRadioDelPrePost.equals("Y") && strRadioRoom.equals("Y")) {
                mPremiumString = mAgeBand + mScope + "NA" + "N" + mBSI;
            }
            Log.e("MainActivity", "mPremiumString: " + mPremiumString);

            // An unmatched key falls back to the table's last entry, so a bad key yields a figure
            // rather than an error.
            mdPremium = Double.parseDouble(getVlookUpPremium(mPremiumString));

            // Floored to whole units so setSubmitExpenses can add it as an int.
            mPremium = (int) Math.floor(mdPremium);

            tvPremium.setText(mPremium+"");
        }
    }

    void setSubmitExpenses(){
        // Critical illness and reinstatement are exclusive: when both are "Y", each field shows
        // the message instead of a figure, and neither amount counts.
        if(!strRadioCriticalIllnessBtn.equals("")){
            if((strRadioCriticalIllnessBtn.equals("Y")) && (strRadioReInstatementBtn.equals("Y"))){
                tvCritical.setText("Opt either CI / Reinstate");
                mCI = "0";
            }else if(strRadioCriticalIllnessBtn.equals("Y")){
                // Amounts of "15 Lacs", "20 Lacs" and "25 Lacs" use the "10 Lacs" row of the CI
                // table, and other amounts use their own text.
                if(mBSI.equals("15 Lacs") || mBSI.equals("20 Lacs") || mBSI.equals("25 Lacs"))
                    mCIAbove10String =mAgeBand+mScope+"10 Lacs";
                else
                    mCIAbove10String =mAgeBand+mScope+mBSI;

                mCI= (int) Math.floor(Double.parseDouble(getVlookUpCriticle(mCIAbove10String)))+"";

                tvCritical.setText(mCI);
            }else{
                tvCritical.setText("");
                mCI = "0";
            }
        }

        if(!strRadioReInstatementBtn.equals("")){
            if((!strRadioCriticalIllnessBtn.equals("N")) && (!strRadioReInstatementBtn.equals("N"))){
                tvReInstatement.setText("Opt either CI / Reinstate");
                mReinstate = "0";
            }else if(strRadioReInstatementBtn.equals("N")){
                tvReInstatement.setText("");
                mReinstate = "0";
            }else{
                Log.e("Main activity", "bsi "+mBSI);
                // The listed amount names are keyed to the "5 Lac" row, and any other mBSI is used
                // as it stands.
                if(mBSI.equals("6 Lac") || mBSI.equals("7 Lac") || mBSI.equals("8 Lac") || mBSI.equals("9 Lac")
                        || mBSI.equals("10 Lac") || mBSI.equals("15 Lac") || mBSI.equals("20 Lac") || mBSI.equals("25 Lac")){
                    mReinstateString =mAgeBand+mScope+"5 Lac";
                    Log.e("Main activity", "static");
                }else{
                    mReinstateString =mAgeBand+mScope+mBSI;
                    Log.e("Main activity", "dynamic");
                }
                Log.e("Main activity", mReinstateString);
                mReinstate= (int) Math.floor(Double.parseDouble(getVlookUpSI(mReinstateString)))+"";

                tvReInstatement.setText(mReinstate);
            }
        }

        // Hospital, expenses and recovery keys have no amount segment: they depend only on age
        // band and scope, and all three search the same key array.
        if(strRadioHospitalCashBtn.equals("Y")){
            mHospitalString =mAgeBand+mScope;
            mHospital= (int) Math.floor(Double.parseDouble(getVlookUpHC(mHospitalString)))+"";
            tvHospitalCash.setText(mHospital);
        }else{
            mHospital ="0";
            tvHospitalCash.setText("");
        }

        if(strRadioExpensesBtn.equals("Y")){
            mExpensesString =mAgeBand+mScope;
            mExpenses= (int) Math.floor(Double.parseDouble(getVlookUpExpenses(mExpensesString)))+"";
            tvExpenses.setText(mExpenses);
        }else{
            mExpenses ="0";
            tvExpenses.setText("");
        }



        if(strRadioRecoveryBtn.equals("Y")){
            mRecoveryString =mAgeBand+mScope;
            mRecovery = (int) Math.floor(Double.parseDouble(getVlookUpRecovery(mRecoveryString)))+"";

            tvRecovery.setText(mRecovery);
        }else{
            mRecovery ="0";
            tvRecovery.setText("");
        }
        Log.e("Main act", "mPremium"+mPremium+"mCI"+mCI+"mReinstate"+mReinstate+"mHospital"+mHospital
                +"mExpenses"+mExpenses
                +"mRecovery"+mRecovery
                +"mDeductible"+mDeductible);

        // Worked example: mPremium 8000, mCI "500", mReinstate "0", mHospital "300", mExpenses
        // "200", mRecovery "0" and mDeductible "1000" give 8000. Each string is either "0" or an
        // int formatted above, so Integer.valueOf accepts it.
        mFinal_WO_ServiceTax = mPremium+Integer.valueOf(mCI)+Integer.valueOf(mReinstate)
                +Integer.valueOf(mHospital)
                +Integer.valueOf(mExpenses)
                +Integer.valueOf(mRecovery)
                -Integer.valueOf(mDeductible);
        // Copied so the inclusive handlers have a separate one-year base to read.
        mOneYearPremium = mFinal_WO_ServiceTax;
        Log.e("Main act",mFinal_WO_ServiceTax+"");
        tvOneYrFinalPremiumExclusiveTax.setText(mFinal_WO_ServiceTax+"");
    }

    // Each lookup returns the entry at the position of code in the key array,
    // or the last entry when code is not found.
    private String getVlookUp(String code) {
        // An empty key array leaves i at -1, and indexing then throws. The value array must be at
        // least as long as the key array, because the index found in one is used in the other.
        int i = -1;

        for (String cc : getResources().getStringArray(R.array.age)) {
            i++;
            if (cc.equals(code))
                break;
        }

        return getResources().getStringArray(R.array.age_band)[i];

    }

    /**
     * Concatenate and Premium are parallel arrays; the key is the one assembled in setSubmit.
     */
    private String getVlookUpPremium(String code) {
        int i = -1;

        for (String cc : getResources().getStringArray(R.array.Concatenate)) {
            i++;
            if (cc.equals(code))
                break;
        }

        return getResources().getStringArray(R.array.Premium)[i];

    }

    /**
     * Keys combine age band, scope and the deductible item text, and the value read from to_reduce
     * is subtracted in setSubmitExpenses.
     */
    private String getVlookUpDeductible(String code) {
        int i = -1;

        for (String cc : getResources().getStringArray(R.array.deductible_concatenate)) {
            i++;
            if (cc.equals(code))
                break;
        }

        return getResources().getStringArray(R.array.to_reduce)[i];

    }

    /**
     * Keys end with either "10 Lacs" or the mBSI text, as chosen in setSubmitExpenses.
     */
    private String getVlookUpCriticle(String code) {
        int i = -1;

        for (String cc : getResources().getStringArray(R.array.CI_concatenate)) {
            i++;
            if (cc.equals(code))
                break;
        }

        return getResources().getStringArray(R.array.CI_premium)[i];

    }

    /**
     * Keys end with either "5 Lac" or the mBSI text, as chosen in setSubmitExpenses.
     */
    private String getVlookUpSI(String code) {
        int i = -1;

        for (String cc : getResources().getStringArray(R.array.SI_concatenate)) {
            i++;
            if (cc.equals(code))
                break;
        }

        return getResources().getStringArray(R.array.SI_premium)[i];

    }

    /**
     * The same HC_concatenate array is searched by the expenses and recovery lookups, so
     * hc_premium, expenses and benefit_convalescence must line up with it entry for entry.
     */
    private String getVlookUpHC(String code) {
        int i = -1;

        for (String cc : getResources().getStringArray(R.array.HC_concatenate)) {
            i++;
            if (cc.equals(code))
                break;
        }

        return getResources().getStringArray(R.array.hc_premium)[i];

    }

    /**
     * Matches on age band and scope only, reading the same position from the expenses array.
     */
    private String getVlookUpExpenses(String code) {
        int i = -1;

        for (String cc : getResources().getStringArray(R.array.HC_concatenate)) {
            i++;
            if (cc.equals(code))
                break;
        }

        return getResources().getStringArray(R.array.expenses)[i];

    }

    /**
     * Matches on age band and scope only, reading the same position from benefit_convalescence.
     */
    private String getVlookUpRecovery(String code) {
        int i = -1;

        for (String cc : getResources().getStringArray(R.array.HC_concatenate)) {
            i++;
            if (cc.equals(code))
                break;
        }

        return getResources().getStringArray(R.array.benefit_convalescence)[i];

    }

}
