/*
 * Shows a tabbed screen of label TextViews and turns a tap on any label into a launch of a listing
 * screen. Five tab buttons share the activity's own onClick: reset hides all five panels and
 * restores the unselected look, then the tapped tab is highlighted and its panel shown. Each label
 * has its own anonymous listener that reads the label's current text and passes it in a Bundle
 * nested under one extra. Which screen opens, and which keys it gets, depends on the label's
 * group. setContentView must run before initView, and initView before any listener is attached,
 * because every field starts out null. A separate AsyncTask posts to a web service, parses tag
 * names into the shared scienceColumnList, and signals completion through the handler with a
 * Message whose what is 1.
 */
package com.garviro.cyvod.net.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.bean.ScienceColumnBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//全部分类界面：标签
public class MoreClassificationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the class's simple name, "MoreClassificationActivity", as a constant for logging; it
     * is computed once when the class is loaded.
     */
    public static final String TAG = MoreClassificationActivity.class.getSimpleName();
    /**
     * The label fields from tvAcademicianForum through tvGaoduan, including tvReDian, are bound in
     * initView; on a tap they open IndexMoreActivity with key "tagsname" inside the extra "标签名".
     */
    TextView tvAcademicianForum;
    TextView tvLifeScience;
    TextView tvTipScience;
    TextView tvModernScience;
    TextView tvFutureScience;
    TextView tvScienceSpeech;
    TextView tvScienceInvent;
    TextView tvScienceMake;
    TextView tvScienceAssociation;
    TextView tvScienceForum;
    /**
     * Bound to R.id.tv_xiaobian_recommendation; its listener follows the same IndexMoreActivity
     * pattern as the labels around it.
     */
    TextView tvXiaoBianRecommendation;
    /**
     * Bound to R.id.tv_remenbiaoqian rather than an id echoing its field name, so search for that
     * id when tracing it in the layout.
     */
    TextView tvReDian;
    TextView tvBlackTechnology;
    TextView tvDomesticEnterprises;
    TextView tvForeignEnterprises;
    TextView tvAcademicOrganization;
    TextView tvInnovationEntrepreneurship;
    TextView tvScienceLaboratory;
    TextView tvInternetPlus;
    TextView tvDomesticInformation;
    TextView tvForeignInformation;
    TextView tvRoadshow;
    TextView tvCampusBulletin;
    TextView tvSohuTechnology;
    TextView tvShangqiuTeachersCollege;
    TextView tvHenanUniversityOfScienceAndTechnology;
    TextView tvTencent;
    TextView tvOpenCourse;
    TextView tvMinistryOfScienceAndTechnology;
    TextView tvScienceUniversal;
    TextView tvAchievements;
    /**
     * Bound to R.id.tv_gaoduanchengguo; the field name and the view id differ, which matters when
     * renaming either one.
     */
    TextView tvGaoduan;
    /**
     * tvA to tvT are twenty labels bound to R.id.tv_A through R.id.tv_T; unlike the other groups
     * they open IndexMoreMenleiActivity with key "menleiname" under the extra "行业门类".
     */
    TextView tvA;
    TextView tvB;
    TextView tvC;
    TextView tvD;
    TextView tvE;
    TextView tvF;
    TextView tvG;
    TextView tvH;
    TextView tvI;
    TextView tvJ;
    TextView tvK;
    TextView tvL;
    TextView tvM;
    TextView tvN;
    TextView tvO;
    TextView tvP;
    TextView tvQ;
    TextView tvR;
    TextView tvS;
    TextView tvT;
    /**
     * The tvHot fields repeat several regular labels in another panel; they use the same target
     * and keys as the first group, so a hot label whose text matches a regular label starts the
     * same query.
     */
    TextView tvHotAcademicianForum;
    TextView tvHotXiaobianRecommendation;
    TextView tvHotFutureScience;
    TextView tvHotBlackTechnology;
    TextView tvHotScienceInvent;
    TextView tvHotDomesticEnterprises;
    TextView tvHotForeignEnterprises;
    TextView tvHotInnovationEntrepreneurship;
    TextView tvHotScienceLaboratory;
    TextView tvHotDomesticInformation;
    TextView tvHotForeignInformation;
    TextView tvHotHenanUniversityOfScienceAndTechnology;
    TextView tvHotShangqiuTeachersCollege;
    /**
     * tvMoSaT through tvMNR open SearchZCZNActivity; they reuse the keys "tagsname" and "标签名", so
     * only the target class sets them apart from the first group.
     */
    TextView tvMoSaT;
    TextView tvNMoIaI;
    TextView tvNFC;
    TextView tvtMoNE;
    TextView tvHnSaT;
    TextView tvShSaT;
    TextView tvZzSaT;
    TextView tvHnAfSaT;
    TextView tvKJBXXGK;
    TextView tvGWYXXGK;
    TextView tvLySaTB;
    TextView tvHnDoIaIT;
    TextView tvXxTN;
    TextView tvLyAfSaT;
    TextView tvBjSaT;
    TextView tvCCF;
    TextView tvCAAI;
    TextView tvGdSaT;
    TextView tvJsSaT;
    TextView tvZjsSaT;
    TextView tvCBDC;
    /**
     * Bound to R.id.tv_MinistryOfTransport, not to an id spelled like the field name.
     */
    TextView tvMOT;
    TextView tvNIOCE;
    TextView tvMARA;
    TextView tvMNR;
    /**
     * tvNationalStandard through tvPersonnel open DemandListActivity, again with "tagsname" inside
     * "标签名".
     */
    TextView tvNationalStandard;
    TextView tvIndustryStandard;
    TextView tvTreatiseOnWorks;
    TextView tvInventionPatent;
    TextView tvUtilityModelPatent;
    TextView tvIndustrialDesignPatent;
    TextView tvComputerSoftwareCopyright;
    TextView tvIndependentResearch;
    TextView tvIndependentNewTechnology;
    TextView tvDrawing;
    TextView tvPlatform;
    TextView tvPersonnel;
    /**
     * The back arrow; initView wires it to finish the activity, not to any tab or label.
     */
    ImageView ivBack;
    /**
     * Base endpoint with a trailing slash, so appending a method name such as "SearchTag" gives
     * the full request URL with no extra separator.
     */
    private static final String APIURL = "http://api.tagservice.example/WebService.asmx/";

    /**
     * Five content panels, one per tab button; reset sets all five to GONE, and a tab click then
     * makes exactly one of them VISIBLE.
     */
    private LinearLayout layout_kjlm;
    private LinearLayout layout_hyml;
    private LinearLayout layout_rmbq;
    private LinearLayout layout_zczn;
    private LinearLayout layout_gxxs;

    /**
     * Tab buttons that drive the panels above; the activity registers itself as their click
     * listener, so taps reach its onClick switch.
     */
    private TextView btn_kjlm;
    private TextView btn_hyml;
    private TextView btn_rmbq;
    private TextView btn_zczn;
    private TextView btn_gxxs;
    /**
     * Filled by parseSearchTagJSON and returned by SearchTagNameAsyncTask. It is never cleared
     * here, so each further run appends after the entries already in it.
     */
    private List<ScienceColumnBean> scienceColumnList = new ArrayList<>();
    /**
     * Media type for the request body, built once and shared by every SearchTagNameAsyncTask run.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Holds the bean most recently built by parseSearchTagJSON; it is reassigned for each array
     * element, so after a parse it refers to the last element, or keeps its old value if the array
     * was empty.
     */
    ScienceColumnBean mBeans;

    /**
     * Suppresses the lint warning about a non-static Handler, which would hold an implicit
     * reference to the activity; parseSearchTagJSON sends its completion message through this
     * field.
     */
    @SuppressLint("HandlerLeak")
    Handler handler;

    /**
     * Inflates the layout, binds views, then attaches one click listener per label; all the label
     * listeners are registered here, while the tab buttons and back arrow get theirs in initView.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // Calling the superclass first lets AppCompatActivity finish its own setup before any view
        // is inflated.
        super.onCreate(savedInstanceState);
        // Inflation has to come before initView, because findViewById searches only the hierarchy
        // set here and returns null before it.
        setContentView(R.layout.activity_more_classification);
        // Must run before the listener block: every field below is null until initView assigns it,
        // and setOnClickListener on null would throw NullPointerException.
        initView();
        // The label listener reads getText() at tap time, not at registration, so the value sent
        // is whatever the view shows then, normally the text from the layout; editing that text in
        // the layout changes the key the next screen receives.
        tvAcademicianForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MoreClassificationActivity.this is needed as the Context because inside the
                // anonymous listener plain this is the listener itself; the explicit class means
                // IndexMoreActivity must be declared in the manifest.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                // A new Bundle on every tap, so no key from an earlier tap can carry over into
                // this launch.
                Bundle bundle = new Bundle();
                // "tagsname" is the key the receiving screen has to read from the inner Bundle;
                // renaming it on one side only makes the other side read null.
                bundle.putString("tagsname", tvAcademicianForum.getText().toString());
                // putExtra with a Bundle nests it, so the receiver must call getBundleExtra("标签名")
                // and then getString("tagsname"); calling getStringExtra("tagsname") directly on
                // the Intent would find nothing.
                intent.putExtra("标签名", bundle);
                // The activity is not finished here, so it stays in the back stack and back
                // navigation from the listing screen returns to it.
                startActivity(intent);
            }
        });
        // Same launch as above for tvLifeScience; the anonymous listener holds an implicit
        // reference to the activity for as long as the view keeps it.
        tvLifeScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvLifeScience.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // The listener reads the field tvTipScience rather than the clicked v; both point to the
        // same view unless the field is reassigned after initView.
        tvTipScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvTipScience.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // setOnClickListener also makes tvModernScience clickable, so the TextView needs no
        // clickable attribute in the layout to receive taps.
        tvModernScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvModernScience.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // A view keeps only one OnClickListener, so assigning another listener to tvFutureScience
        // later would replace this launch behaviour entirely.
        tvFutureScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvFutureScience.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // The toString call turns the CharSequence from getText into a plain String; any styling
        // spans on the label are dropped before it goes into the Bundle.
        tvScienceSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvScienceSpeech.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // tvScienceInvent and tvHotScienceInvent send to the same screen with the same keys, so
        // matching label texts produce the same listing.
        tvScienceInvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvScienceInvent.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvScienceMake; each tap starts a fresh IndexMoreActivity unless the manifest
        // gives that activity a different launch mode.
        tvScienceMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvScienceMake.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvScienceAssociation; the label text is the only data passed, so the receiver
        // gets no id or index, just the text.
        tvScienceAssociation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvScienceAssociation.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvScienceForum, built the same way as the other IndexMoreActivity labels.
        tvScienceForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvScienceForum.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // tvXiaoBianRecommendation and tvHotXiaobianRecommendation are separate views with
        // separate listeners, even though both open IndexMoreActivity.
        tvXiaoBianRecommendation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvXiaoBianRecommendation.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvBlackTechnology; its hot counterpart is wired further down with identical
        // target and keys.
        tvBlackTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvBlackTechnology.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvDomesticEnterprises; the text is read from this field, so the listener and
        // the binding in initView must refer to the same view.
        tvDomesticEnterprises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvDomesticEnterprises.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvForeignEnterprises, with the same nested-Bundle layout as every
        // IndexMoreActivity label.
        tvForeignEnterprises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvForeignEnterprises.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvAcademicOrganization; this label has no hot counterpart among the fields.
        tvAcademicOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvAcademicOrganization.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvInnovationEntrepreneurship; the hot panel repeats it with its own listener.
        tvInnovationEntrepreneurship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvInnovationEntrepreneurship.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvScienceLaboratory, which also has a hot counterpart wired with the same
        // keys.
        tvScienceLaboratory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvScienceLaboratory.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvInternetPlus; its view is looked up in initView by R.id.tv_Internet_plus.
        tvInternetPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvInternetPlus.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvDomesticInformation, paired with tvHotDomesticInformation in the hot panel.
        tvDomesticInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvDomesticInformation.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvForeignInformation, paired with tvHotForeignInformation in the hot panel.
        tvForeignInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvForeignInformation.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvRoadshow; as with the others, the text is read when tapped, not cached.
        tvRoadshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvRoadshow.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvCampusBulletin to IndexMoreActivity under "tagsname".
        tvCampusBulletin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvCampusBulletin.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvSohuTechnology, identical in shape to the neighbouring label listeners.
        tvSohuTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvSohuTechnology.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvShangqiuTeachersCollege; the hot panel has a matching label with its own
        // listener.
        tvShangqiuTeachersCollege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvShangqiuTeachersCollege.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvHenanUniversityOfScienceAndTechnology; the hot panel has a matching label
        // with its own listener.
        tvHenanUniversityOfScienceAndTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHenanUniversityOfScienceAndTechnology.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvTencent, bound in initView to R.id.tv_tencent.
        tvTencent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvTencent.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvOpenCourse to IndexMoreActivity.
        tvOpenCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvOpenCourse.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvMinistryOfScienceAndTechnology; it opens IndexMoreActivity, unlike the
        // labels in the tvMoSaT group, which open SearchZCZNActivity.
        tvMinistryOfScienceAndTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvMinistryOfScienceAndTechnology.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // tvGaoduan is registered after tvMinistryOfScienceAndTechnology here but bound after
        // tvAchievements in initView; the order of registration does not affect behaviour.
        tvGaoduan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvGaoduan.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // tvReDian uses the IndexMoreActivity pattern even though it is bound to
        // R.id.tv_remenbiaoqian.
        tvReDian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvReDian.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Launch for tvScienceUniversal to IndexMoreActivity.
        tvScienceUniversal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvScienceUniversal.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Last label of the first group; everything above it shares IndexMoreActivity, "tagsname"
        // and "标签名".
        tvAchievements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvAchievements.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // The letter labels switch the target to IndexMoreMenleiActivity and the keys to
        // "menleiname" inside "行业门类"; that screen must read these keys, not "tagsname".
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target class for the letter group; a receiver expecting the "标签名" extra would
                // find nothing here.
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                // The value sent is the view's full text, not the letter in the field name, so tvA
                // sends whatever R.id.tv_A displays.
                bundle.putString("menleiname", tvA.getText().toString());
                // The outer extra key "行业门类" is specific to the letter group.
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Same letter-group launch for tvB; only the source view changes from one letter listener
        // to the next.
        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvB.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvC.
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvC.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvD.
        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvD.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvE.
        tvE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvE.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvF.
        tvF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvF.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvG.
        tvG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvG.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvH.
        tvH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvH.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvI.
        tvI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvI.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvJ.
        tvJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvJ.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvK.
        tvK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvK.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvL.
        tvL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvL.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvM.
        tvM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvM.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvN.
        tvN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvN.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvO.
        tvO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvO.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvP.
        tvP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvP.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvQ.
        tvQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvQ.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvR.
        tvR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvR.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Letter-group launch for tvS.
        tvS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvS.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // Last letter label; tvT closes the twenty-view run that opens IndexMoreMenleiActivity.
        tvT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreMenleiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("menleiname", tvT.getText().toString());
                intent.putExtra("行业门类", bundle);
                startActivity(intent);
            }
        });
        // The hot labels return to IndexMoreActivity with "tagsname" inside "标签名", exactly as the
        // first group does.
        tvHotAcademicianForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotAcademicianForum.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvXiaoBianRecommendation, with a listener of its own, so each view
        // can be changed independently.
        tvHotXiaobianRecommendation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotXiaobianRecommendation.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvFutureScience; if both labels show the same text, both taps lead to
        // the same listing.
        tvHotFutureScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotFutureScience.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvBlackTechnology.
        tvHotBlackTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotBlackTechnology.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvScienceInvent.
        tvHotScienceInvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotScienceInvent.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvDomesticEnterprises.
        tvHotDomesticEnterprises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotDomesticEnterprises.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvForeignEnterprises.
        tvHotForeignEnterprises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotForeignEnterprises.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvInnovationEntrepreneurship.
        tvHotInnovationEntrepreneurship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotInnovationEntrepreneurship.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvScienceLaboratory.
        tvHotScienceLaboratory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotScienceLaboratory.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvDomesticInformation.
        tvHotDomesticInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotDomesticInformation.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvForeignInformation.
        tvHotForeignInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotForeignInformation.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvHenanUniversityOfScienceAndTechnology.
        tvHotHenanUniversityOfScienceAndTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotHenanUniversityOfScienceAndTechnology.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // Hot counterpart of tvShangqiuTeachersCollege, and the last hot label wired here.
        tvHotShangqiuTeachersCollege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, IndexMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHotShangqiuTeachersCollege.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // From here on the labels open SearchZCZNActivity, still with "tagsname" under "标签名", so
        // that activity must unpack the nested Bundle the same way IndexMoreActivity does.
        tvMoSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change of target class is the only difference from the first group's
                // listeners; the keys below are unchanged.
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvMoSaT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvNMoIaI.
        tvNMoIaI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvNMoIaI.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvNFC.
        tvNFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvNFC.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvtMoNE; the field name starts with a lowercase t after
        // the tv prefix, matching R.id.tv_tMoNE.
        tvtMoNE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvtMoNE.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvHnSaT.
        tvHnSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHnSaT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvShSaT.
        tvShSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvShSaT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvZzSaT.
        tvZzSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvZzSaT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvHnAfSaT.
        tvHnAfSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHnAfSaT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvKJBXXGK.
        tvKJBXXGK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvKJBXXGK.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvGWYXXGK.
        tvGWYXXGK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvGWYXXGK.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvLySaTB.
        tvLySaTB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvLySaTB.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvHnDoIaIT.
        tvHnDoIaIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvHnDoIaIT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvXxTN.
        tvXxTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvXxTN.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvLyAfSaT.
        tvLyAfSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvLyAfSaT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvBjSaT.
        tvBjSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvBjSaT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvCCF.
        tvCCF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvCCF.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvCAAI.
        tvCAAI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvCAAI.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvGdSaT.
        tvGdSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvGdSaT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvJsSaT.
        tvJsSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvJsSaT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvZjsSaT.
        tvZjsSaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvZjsSaT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvCBDC.
        tvCBDC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvCBDC.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvMOT, whose view id is R.id.tv_MinistryOfTransport.
        tvMOT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvMOT.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvNIOCE.
        tvNIOCE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvNIOCE.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvMARA.
        tvMARA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvMARA.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // SearchZCZNActivity launch for tvMNR, the last label of this group.
        tvMNR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, SearchZCZNActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvMNR.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // The last group opens DemandListActivity; the keys match the first group, so
        // DemandListActivity reads getBundleExtra("标签名").getString("tagsname") to get the label
        // text.
        tvNationalStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DemandListActivity is the only target that differs from the previous group here.
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvNationalStandard.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // DemandListActivity launch for tvIndustryStandard.
        tvIndustryStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvIndustryStandard.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // DemandListActivity launch for tvTreatiseOnWorks.
        tvTreatiseOnWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvTreatiseOnWorks.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // DemandListActivity launch for tvInventionPatent.
        tvInventionPatent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvInventionPatent.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // DemandListActivity launch for tvUtilityModelPatent.
        tvUtilityModelPatent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvUtilityModelPatent.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // DemandListActivity launch for tvIndustrialDesignPatent.
        tvIndustrialDesignPatent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvIndustrialDesignPatent.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // DemandListActivity launch for tvComputerSoftwareCopyright.
        tvComputerSoftwareCopyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvComputerSoftwareCopyright.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // DemandListActivity launch for tvIndependentResearch.
        tvIndependentResearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvIndependentResearch.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // DemandListActivity launch for tvIndependentNewTechnology.
        tvIndependentNewTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvIndependentNewTechnology.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // DemandListActivity launch for tvDrawing.
        tvDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvDrawing.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // DemandListActivity launch for tvPlatform.
        tvPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvPlatform.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
        // DemandListActivity launch for tvPersonnel, the last listener set up in onCreate.
        tvPersonnel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreClassificationActivity.this, DemandListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagsname", tvPersonnel.getText().toString());
                intent.putExtra("标签名", bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Looks up every view in the inflated layout and stores it in its field, wires the back arrow
     * and the five tab buttons, and binds the five panels; findViewById returns null for an id
     * missing from activity_more_classification, and the later setOnClickListener then throws.
     */
    private void initView() {
        // The casts assume each id belongs to a TextView in the layout; a different view type
        // under the same id fails here with ClassCastException.
        tvAcademicianForum = (TextView) findViewById(R.id.tv_Academician_Forum);
        tvLifeScience = (TextView) findViewById(R.id.tv_life_science);
        tvTipScience = (TextView) findViewById(R.id.tv_tip_science);
        tvModernScience = (TextView) findViewById(R.id.tv_modern_science);
        tvFutureScience = (TextView) findViewById(R.id.tv_future_science);
        tvScienceSpeech = (TextView) findViewById(R.id.tv_science_speech);
        tvScienceInvent = (TextView) findViewById(R.id.tv_science_invent);
        tvScienceMake = (TextView) findViewById(R.id.tv_science_make);
        tvScienceAssociation = (TextView) findViewById(R.id.tv_science_association);
        tvScienceForum = (TextView) findViewById(R.id.tv_science_forum);
        tvXiaoBianRecommendation = (TextView) findViewById(R.id.tv_xiaobian_recommendation);
        tvBlackTechnology = (TextView) findViewById(R.id.tv_Black_Technology);
        tvDomesticEnterprises = (TextView) findViewById(R.id.tv_Domestic_enterprises);
        tvForeignEnterprises = (TextView) findViewById(R.id.tv_Foreign_enterprises);
        tvAcademicOrganization = (TextView) findViewById(R.id.tv_Academic_organization);
        tvInnovationEntrepreneurship = (TextView) findViewById(R.id.tv_Innovation_Entrepreneurship);
        tvScienceLaboratory = (TextView) findViewById(R.id.tv_Science_Laboratory);
        tvInternetPlus = (TextView) findViewById(R.id.tv_Internet_plus);
        tvDomesticInformation = (TextView) findViewById(R.id.tv_Domestic_information);
        tvForeignInformation = (TextView) findViewById(R.id.tv_Foreign_information);
        tvRoadshow = (TextView) findViewById(R.id.tv_Roadshow);
        tvCampusBulletin = (TextView) findViewById(R.id.tv_Campus_bulletin);
        tvSohuTechnology = (TextView) findViewById(R.id.tv_Sohu_Technology);
        tvShangqiuTeachersCollege = (TextView) findViewById(R.id.tv_Shangqiu_TeachersCollege);
        tvHenanUniversityOfScienceAndTechnology = (TextView) findViewById(R.id.tv_Henan_UniversityOfScienceAndTechnology);
        tvTencent = (TextView) findViewById(R.id.tv_tencent);
        tvOpenCourse = (TextView) findViewById(R.id.tv_Open_course);
        tvMinistryOfScienceAndTechnology = (TextView) findViewById(R.id.tv_MinistryOfScienceAndTechnology);
        tvScienceUniversal = (TextView) findViewById(R.id.tv_Science_Universal);
        tvAchievements = (TextView) findViewById(R.id.tv_Achievements);
        tvGaoduan = (TextView) findViewById(R.id.tv_gaoduanchengguo);
        tvReDian = (TextView) findViewById(R.id.tv_remenbiaoqian);
        // The letter views are bound in alphabetical order; the click handler of each letter reads
        // only its own field, so the order has no effect beyond readability.
        tvA = (TextView)findViewById(R.id.tv_A) ;
        tvB = (TextView)findViewById(R.id.tv_B);
        tvC = (TextView)findViewById(R.id.tv_C);
        tvD = (TextView)findViewById(R.id.tv_D);
        tvE = (TextView)findViewById(R.id.tv_E);
        tvF = (TextView)findViewById(R.id.tv_F);
        tvG = (TextView)findViewById(R.id.tv_G);
        tvH = (TextView)findViewById(R.id.tv_H);
        tvI = (TextView)findViewById(R.id.tv_I);
        tvJ = (TextView)findViewById(R.id.tv_J);
        tvK = (TextView)findViewById(R.id.tv_K);
        tvL = (TextView)findViewById(R.id.tv_L);
        tvM = (TextView)findViewById(R.id.tv_M);
        tvN = (TextView)findViewById(R.id.tv_N);
        tvO = (TextView)findViewById(R.id.tv_O);
        tvP = (TextView)findViewById(R.id.tv_P);
        tvQ = (TextView)findViewById(R.id.tv_Q);
        tvR = (TextView)findViewById(R.id.tv_R);
        tvS = (TextView)findViewById(R.id.tv_S);
        tvT = (TextView)findViewById(R.id.tv_T);
        // Hot-panel views have their own ids with a hot prefix, separate from the regular labels
        // they mirror.
        tvHotAcademicianForum = (TextView)findViewById(R.id.tv_hot_Academician_Forum);
        tvHotXiaobianRecommendation = (TextView)findViewById(R.id.tv_hot_xiaobian_recommendation);
        tvHotFutureScience = (TextView)findViewById(R.id.tv_hot_future_science);
        tvHotBlackTechnology = (TextView)findViewById(R.id.tv_hot_Black_Technology);
        tvHotScienceInvent = (TextView)findViewById(R.id.tv_hot_science_invent);
        tvHotDomesticEnterprises = (TextView)findViewById(R.id.tv_hot_Domestic_enterprises);
        tvHotForeignEnterprises = (TextView)findViewById(R.id.tv_hot_Foreign_enterprises);
        tvHotInnovationEntrepreneurship = (TextView)findViewById(R.id.tv_hot_Innovation_Entrepreneurship);
        tvHotScienceLaboratory = (TextView)findViewById(R.id.tv_hot_Science_Laboratory);
        tvHotDomesticInformation = (TextView)findViewById(R.id.tv_hot_Domestic_information);
        tvHotForeignInformation = (TextView)findViewById(R.id.tv_hot_Foreign_information);
        tvHotHenanUniversityOfScienceAndTechnology = (TextView)findViewById(R.id.tv_hot_Henan_UniversityOfScienceAndTechnology);
        tvHotShangqiuTeachersCollege = (TextView)findViewById(R.id.tv_hot_Shangqiu_TeachersCollege);
        tvMoSaT = (TextView)findViewById(R.id.tv_MoSaT);
        tvNMoIaI = (TextView)findViewById(R.id.tv_NMoIaI);
        tvNFC = (TextView)findViewById(R.id.tv_NFC);
        tvtMoNE = (TextView)findViewById(R.id.tv_tMoNE);
        tvHnSaT = (TextView)findViewById(R.id.tv_HnSaT);
        tvShSaT = (TextView)findViewById(R.id.tv_ShSaT);
        tvZzSaT = (TextView)findViewById(R.id.tv_ZzSaT);
        tvHnAfSaT = (TextView)findViewById(R.id.tv_HnAfSaT);
        tvKJBXXGK = (TextView)findViewById(R.id.tv_KJBXXGK);
        tvGWYXXGK = (TextView)findViewById(R.id.tv_GWYXXGK);
        tvLySaTB = (TextView)findViewById(R.id.tv_LySaTB);
        tvHnDoIaIT = (TextView)findViewById(R.id.tv_HnDoIaIT);
        tvXxTN = (TextView)findViewById(R.id.tv_XxTN);
        tvLyAfSaT = (TextView)findViewById(R.id.tv_LyAfSaT);
        tvBjSaT = (TextView)findViewById(R.id.tv_BjSaT);
        tvCCF = (TextView)findViewById(R.id.tv_CCF);
        tvCAAI = (TextView)findViewById(R.id.tv_CAAI);
        tvGdSaT = (TextView)findViewById(R.id.tv_GdSaT);
        tvJsSaT = (TextView)findViewById(R.id.tv_JsSaT);
        tvZjsSaT = (TextView)findViewById(R.id.tv_ZjsSaT);
        tvCBDC = (TextView)findViewById(R.id.tv_CBDC);
        tvMOT = (TextView)findViewById(R.id.tv_MinistryOfTransport);
        tvNIOCE = (TextView)findViewById(R.id.tv_NIOCE);
        tvMARA = (TextView)findViewById(R.id.tv_MARA);
        tvMNR = (TextView)findViewById(R.id.tv_MNR);
        tvNationalStandard = (TextView)findViewById(R.id.tv_NationalStandard);
        tvIndustryStandard = (TextView)findViewById(R.id.tv_IndustryStandard);
        tvTreatiseOnWorks = (TextView)findViewById(R.id.tv_TreatiseOnWorks);
        tvInventionPatent = (TextView)findViewById(R.id.tv_InventionPatent);
        tvUtilityModelPatent = (TextView)findViewById(R.id.tv_UtilityModelPatent);
        tvIndustrialDesignPatent = (TextView)findViewById(R.id.tv_IndustrialDesignPatent);
        tvComputerSoftwareCopyright = (TextView)findViewById(R.id.tv_ComputerSoftwareCopyright);
        tvIndependentResearch = (TextView)findViewById(R.id.tv_IndependentResearch);
        tvIndependentNewTechnology = (TextView)findViewById(R.id.tv_IndependentNewTechnology);
        tvDrawing = (TextView)findViewById(R.id.tv_Drawing);
        tvPlatform = (TextView)findViewById(R.id.tv_Platform);
        tvPersonnel = (TextView)findViewById(R.id.tv_Personnel);
        // The back arrow gets its own listener, so it never passes through the tab switch in
        // onClick.
        ivBack = (ImageView) findViewById(R.id.iv_show_back_moreclassification);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing removes this activity from the back stack, returning to whatever
                // screen started it.
                MoreClassificationActivity.this.finish();

            }
        });
        // Each tab button is bound and immediately given the activity as its listener, so onClick
        // must have a case for its id.
        btn_kjlm = (TextView) findViewById(R.id.btn_kjlm);
        btn_kjlm.setOnClickListener(this);
        btn_hyml = (TextView) findViewById(R.id.btn_hyml);
        btn_hyml.setOnClickListener(this);
        btn_rmbq = (TextView) findViewById(R.id.btn_rmbq);
        btn_rmbq.setOnClickListener(this);
        btn_zczn = (TextView) findViewById(R.id.btn_zczn);
        btn_zczn.setOnClickListener(this);
        btn_gxxs = (TextView) findViewById(R.id.btn_gxxs);
        btn_gxxs.setOnClickListener(this);

        // The panels are bound last; reset touches all five, so a tab tap before these lines ran
        // would throw, which cannot happen because initView completes inside onCreate.
        layout_kjlm = (LinearLayout) findViewById(R.id.layout_kjlm);
        layout_hyml = (LinearLayout) findViewById(R.id.layout_hyml);
        layout_rmbq = (LinearLayout) findViewById(R.id.layout_rmbq);
        layout_zczn = (LinearLayout) findViewById(R.id.layout_zczn);
        layout_gxxs = (LinearLayout) findViewById(R.id.layout_gxxs);
    }

    /**
     * Handles taps on the five tab buttons only; for the chosen tab it calls reset, then sets the
     * selected text color and background and shows the matching panel. Example: with kjlm
     * selected, tapping btn_hyml hides layout_kjlm and greys btn_kjlm via reset, then colors
     * btn_hyml and shows layout_hyml.
     */
    @Override
    public void onClick(View v) {
        // Dispatch uses the view id, so each case constant must match the id used when binding the
        // buttons in initView.
        switch (v.getId()) {
            case R.id.btn_kjlm:
                // reset must come before the highlight; otherwise the newly chosen tab would be
                // greyed and its panel hidden again.
                reset();
                // Selected-state text color; reset sets every button back to "#363636", the
                // unselected value.
                btn_kjlm.setTextColor(Color.parseColor("#0078d7"));
                btn_kjlm.setBackgroundResource(R.mipmap.ic_selected);
                // Showing the panel after reset leaves exactly one panel visible, because reset
                // has just set all five to GONE.
                layout_kjlm.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_hyml:
                reset();
                btn_hyml.setTextColor(Color.parseColor("#0078d7"));
                btn_hyml.setBackgroundResource(R.mipmap.ic_selected);
                layout_hyml.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_rmbq:
                reset();
                btn_rmbq.setTextColor(Color.parseColor("#0078d7"));
                btn_rmbq.setBackgroundResource(R.mipmap.ic_selected);
                layout_rmbq.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_zczn:
                reset();
                btn_zczn.setTextColor(Color.parseColor("#0078d7"));
                btn_zczn.setBackgroundResource(R.mipmap.ic_selected);
                layout_zczn.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_gxxs:
                reset();
                btn_gxxs.setTextColor(Color.parseColor("#0078d7"));
                btn_gxxs.setBackgroundResource(R.mipmap.ic_selected);
                layout_gxxs.setVisibility(View.VISIBLE);
                break;
            // Any other view id falls through without effect; in practice only the five buttons
            // register this listener.
            default:
                break;
        }
    }

    /**
     * Puts all tabs in the unselected state: every panel goes to GONE, so it takes no layout
     * space, and every button gets the "#363636" text color and the ic_unselect background.
     * Callers then select one tab on top of this clean state.
     */
    private void reset() {
        layout_kjlm.setVisibility(View.GONE);
        layout_hyml.setVisibility(View.GONE);
        layout_rmbq.setVisibility(View.GONE);
        layout_zczn.setVisibility(View.GONE);
        layout_gxxs.setVisibility(View.GONE);
        btn_kjlm.setTextColor(Color.parseColor("#363636"));
        btn_kjlm.setBackgroundResource(R.mipmap.ic_unselect);
        btn_hyml.setTextColor(Color.parseColor("#363636"));
        btn_hyml.setBackgroundResource(R.mipmap.ic_unselect);
        btn_rmbq.setTextColor(Color.parseColor("#363636"));
        btn_rmbq.setBackgroundResource(R.mipmap.ic_unselect);
        btn_zczn.setTextColor(Color.parseColor("#363636"));
        btn_zczn.setBackgroundResource(R.mipmap.ic_unselect);
        btn_gxxs.setTextColor(Color.parseColor("#363636"));
        btn_gxxs.setBackgroundResource(R.mipmap.ic_unselect);
    }

    /**
     * Background fetch of tag names: doInBackground runs on a worker thread, posts the request,
     * fills scienceColumnList through parseSearchTagJSON and returns that same list object as its
     * result.
     */
    class SearchTagNameAsyncTask extends AsyncTask<String, Void, List<ScienceColumnBean>> {
        /**
         * Performs a blocking network call, which is allowed here because AsyncTask runs this
         * method off the main thread; the varargs strings are not read.
         */
        @Override
        protected List<ScienceColumnBean> doInBackground(String... strings) {
            // A new client is created on every run, so no connection pool or settings carry over
            // between runs.
            OkHttpClient client = new OkHttpClient();
            // The request body is a fixed literal sent with the JSON media type, so every run
            // posts the same payload.
            RequestBody body = RequestBody.create(JSON, "{'info':{'':'','':''}}");
            // POST to the SearchTag method; the URL is the base APIURL with "SearchTag" appended.
            Request request = new Request.Builder().url(APIURL + "SearchTag").post(body).build();
            try {
                // execute blocks until the response headers arrive or an IOException is thrown;
                // network failures go to the catch block below.
                Response response = client.newCall(request).execute();
                // isSuccessful is true only for HTTP codes 200 to 299; any other code skips
                // parsing and leaves the list unchanged.
                if (response.isSuccessful()) {
                    // string reads the whole body into memory and closes it, so the response needs
                    // no separate close on this path.
                    String responseresult_SearchTag = response.body().string();
                    // Parsing and the list update happen on this worker thread, before the task
                    // returns.
                    parseSearchTagJSON(responseresult_SearchTag);
                } else {
                    // Closing the unread response on a non-2xx status releases its connection.
                    response.close();
                }

            } catch (IOException e) {
                // The failure is only printed; the task still returns the list, which then holds
                // whatever earlier runs added.
                e.printStackTrace();
            }
            // Returns the shared field, not a copy, so the result and the activity's list are one
            // object.
            return scienceColumnList;
        }
    }


    /**
     * Expects a JSON object whose "d" value reads as text containing a JSON array of objects, each
     * with a "tagname" string. For {"d":"[{\"tagname\":\"X\"},{\"tagname\":\"Y\"}]"} it appends
     * two beans, X then Y, to scienceColumnList and then sends message 1.
     */
    private void parseSearchTagJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // The value under "d" is taken as a string and parsed a second time, so the array
            // arrives encoded inside the outer object.
            String tags = jsonObject.getString("d");
            // An empty array means the loop adds nothing, but the completion message is still
            // sent.
            JSONArray jsonArray = new JSONArray(tags);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element gets a new bean held in mBeans, so beans appended earlier are not
                // overwritten.
                mBeans = new ScienceColumnBean();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                // getString throws if "tagname" is missing; in that case the beans already
                // appended stay in the list and no message is sent, because control jumps to the
                // catch block.
                mBeans.tagName = jsonObject2.getString("tagname");
                // Appending without clearing means a second successful parse adds its tags after
                // the first run's tags.
                scienceColumnList.add(mBeans);
            }
            // The message is sent only after the whole array has been parsed, so what is 1 marks a
            // completed parse, not a partial one.
            Message mes = new Message();
            mes.what = 1;
            // The Handler delivers the message on the thread whose Looper it was created with, so
            // the receiving code runs there, not on this worker thread.
            handler.sendMessage(mes);

        } catch (Exception e) {
            // Malformed JSON, a missing key or a failed send all end here, where the exception is
            // printed and the method returns quietly.
            e.printStackTrace();
        }
    }
}
