/*
 * Loads one shop content item by id and fills a detail screen with its title, type-based colors,
 * people, attributes, tags, description, image slider and products. onResume calls requestContent,
 * which finds the id and requests the details with this activity as the response callback.
 * onSuccess parses the data object into content, runs populateContent, then fetchContent, which
 * builds the product fragments either at once or after a per-user request. The scroll view stays
 * hidden until that first successful parse. populateContent also starts three side list requests
 * and wires the favorite, rating, share and navigation actions.
 */
package com.taldedor.player.activity;

import android.util.TypedValue;
import android.graphics.Color;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.ContentTocDialog;
import com.taldedor.player.activity.dialog.SubjectListDialog;
import com.taldedor.player.activity.post.ShopMusicProductFragment;
import com.taldedor.player.activity.post.ShopProductFragment;
import com.taldedor.player.adapter.ImageSliderAdapter;
import com.taldedor.player.adapter.ShopItemAdapter;
import com.taldedor.player.AppSettings;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.repository.FavoriteRepository;
import com.taldedor.player.data_access.structure.Attribute;
import com.taldedor.player.data_access.structure.ContentImage;
import com.taldedor.player.data_access.structure.ContentImageType;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Favorite;
import com.taldedor.player.data_access.structure.Person;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.data_access.structure.Screenshot;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.data_access.structure.ShopItem;
import com.taldedor.player.data_access.structure.ShopProduct;
import com.taldedor.player.data_access.structure.Subject;
import com.taldedor.player.data_access.structure.SysTagArray;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.LabelledText;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.InkPageIndicator;
import com.taldedor.player.widget.AnchoredPopup;
import com.taldedor.player.widget.BandListHolder;
import com.taldedor.player.widget.ColorButtonLayout;
import com.bumptech.glide.Glide;

import app.util.ApiUtils;
import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the fixed buttons, as the ResponseCallback for the detail
 * request and as a ProgressIndicator whose start and stop do nothing.
 */
public class ShopContentDetailActivity extends AvaaActivity implements View.OnClickListener, ResponseCallback, com.taldedor.player.utils.ProgressIndicator {
    /**
     * Assigned only when the rating popup is inflated; the popup's submit handler reads its rating
     * from here.
     */
    RatingBar ratingBar;
    View similarItemsView;
    View relatedItemsView;
    View personItemsView;
    /**
     * One fragment per product of content, in product order; null before the first bindProducts
     * and again after onPause, and while null startReading does nothing.
     */
    ShopProductFragment[] productViews;
    protected LinearLayout productContentsLayout;
    LinearLayout connectionLayout;
    ImageSliderAdapter imageAdapter;
    ImageView imageView;
    /**
     * Slider images in logical order; the adapter receives a copy that is reversed for
     * right-to-left layouts.
     */
    ArrayList<ContentImage> contentImages;
    ArrayList<ShopItem> similarItems;
    ArrayList<ShopItem> relatedItems;
    ArrayList<ShopItem> personItems;
    TextSwitcher descriptionSwitcher;
    protected NestedScrollView scrollView;
    ViewPager slideViewPager;
    InkPageIndicator pageIndicator;
    private TextView contentNameView;
    private TextView contentDescName;
    private TextView adminName;
    private TextView creatorDesc;
    private TextView creatorNameLabel;
    private TextView creatorName;
    private TextView tagsLabel;
    private FlowLayout tagsLayout;
    private LinearLayout physicalBuyLayout;
    private TextView buyAllButton;
    private TextView faIconView1;
    private TextView faIconView2;
    private TextView faIconView3;
    private TextView faIconView4;
    private TextView aboutContentLabel;
    private TextView detailLabel;
    private TextView otherPersonView;
    private TextView adminLabel;
    private TextView personDetailLabel;
    private TextView personItemsTitle;
    private TextView fileTagsLabel;
    private TextView buyPhysicalButton;
    private TextView tocButton;
    private ImageView favoriteButton;
    private ImageView adminAvatar;
    ImageView mainPersonImage;
    TextView readButton;
    private TextView errorView;
    /**
     * Id used by requestContent and by the per-user product request in fetchContent; zero means no
     * source gave an id, and requestContent then finishes the activity.
     */
    int contentId = 0;
    /**
     * Parsed detail data, null until the first successful onSuccess; populateContent,
     * bindProducts, getFavoriteState and showRatingPopup all read it and need it set.
     */
    public ShopContent content;
    private LinearLayout adminInfoLayout;
    private ImageView homeButton;
    private Button retryButton;
    private ImageView basketButton;
    private ImageView rateButton;
    TextView similarTitle;
    TextView relatedTitle;
    private View buttonSeparator;
    private LinearLayout metaRow1;
    private LinearLayout metaRow2;
    private LinearLayout personRow2;
    private LinearLayout personRow1;
    private LinearLayout actorRow1;
    private LinearLayout actorRow2;
    private LinearLayout actorsLayout;
    private LinearLayout personLayout;
    private LinearLayout separateActorsLayout;
    private LinearLayout separateOtherPersonLayout;
    /**
     * Reset at the start of each people pass in populateContent: personShown keeps a later book
     * writer out of the main person slot, and the two counts alternate people between their pair
     * of row layouts.
     */
    boolean personShown = false;
    int personRowCount = 0;
    int actorCount = 0;
    /**
     * Id of the last product with the printed-text format seen in the product scan; stays 0 when
     * there is none.
     */
    long printedProductId = 0;
    private ImageView menuButton;
    private View blinkingView;
    /**
     * Starts false, so the first toggleDescription call shows the whole prepared description.
     */
    boolean descExpanded = false;
    private ColorButtonLayout ratingButtonLayout;
    /**
     * Current favorite flag as drawn on the button; the favorite click handler flips it before it
     * writes the local store.
     */
    private boolean favorite = false;
    /**
     * This field and the ones down to personTitleRes and the button backgrounds are chosen per
     * content type at the top of populateContent and reused by the rows, popup and slider built
     * later.
     */
    private int primaryColor;
    private int typeIconRes;
    private String categoryLabelText;
    private String otherPersonLabelText;
    private int tagBackground;
    private int personTitleRes;
    private int separatorColor;
    private int buttonNormalBackground;
    private int buttonPressedBackground;
    /**
     * Set from attribute 127 with an "IMDB " prefix and handed to the slider adapter; stays null
     * if that attribute never appears.
     */
    private String imdbText;
    /**
     * Set from sys tag 8 and handed to the slider adapter together with imdbText.
     */
    private String extraAttributeValue;
    private AlphaAnimation fadeInAnim;
    private AlphaAnimation fadeOutAnim;

    private int translucentColor;
    /**
     * Global layout listener on the slider pager; populateContent removes it before adding it, so
     * repeated runs keep a single registration.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ShopContentHeightListener(this);
    ContentType contentType;
    /**
     * After populateContent this holds the collapsed text: the cut description with its "more"
     * link, or the raw description when no cut was made.
     */
    String fullDescription;

    /**
     * Chosen with the other per-type styling in populateContent.
     */
    int similarTitleRes;

    /**
     * With exactly one product, runs that fragment's primary action with a waiting-progress
     * callback; with several, scrolls to the product area and flashes the blinking marker so the
     * user can pick one. A null or empty productViews, as after onPause, does nothing.
     */
    private void startReading() {
        if (productViews != null && productViews.length > 0) {
            if (productViews.length == 1)
                productViews[0].performPrimaryAction(createPlayerCallback());
            else {
                // Posted so the scroll runs after pending layout; fling(0) halts any running fling
                // before the smooth scroll to the top of the marker's parent.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fling(0);
                        scrollView.smoothScrollTo(0, ((View) blinkingView.getParent()).getTop());
                    }
                });
                // The marker pulses forever once shown, so the delayed call below is what ends it
                // after 2000 ms.
                setBlinkVisible(blinkingView, true);
                blinkingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setBlinkVisible(blinkingView, false);
                    }
                }, 2000);
            }
        }
    }

    // switches the description between the shortened and the full text
    void toggleDescription() {
        // Expanded: the current text is cleared, then the collapsed text built in populateContent,
        // with its "more" link, is shown again through the switcher's fade.
        if (descExpanded) {
            descriptionSwitcher.setCurrentText(null);
            descriptionSwitcher.setText(Html.fromHtml(fullDescription));
        } else {
            // Collapsed: shows the whole description after PersianTextUtils.prepareText, with no
            // cut.
            descriptionSwitcher.setText(Html.fromHtml(PersianTextUtils.prepareText(content.getDescription(), new int[0])));
        }
        // XOR with true flips the flag, so the next call takes the other branch.
        descExpanded ^= true;
    }

    /**
     * Fills every view from content and starts the side list requests; it runs again on each
     * successful detail response, which is why rows, counters and tags are cleared before being
     * rebuilt.
     */
    void populateContent() {
        final ContentType[] contentTypes = ContentType.values();
        // typeId2 indexes ContentType.values(); a value equal to or above the number of constants
        // falls back to Unknown instead of throwing.
        contentType = (contentTypes.length > content.getTypeId2()) ? contentTypes[content.getTypeId2()] : ContentType.Unknown;
        int separatorColorResId;
        // ordinal 7 gets the movie styling, 8 the music styling, everything else the book styling
        int typeOrdinal = contentType.ordinal();
        if (typeOrdinal == 7) {
            tagBackground = R.drawable.tags_curve_back_movie;
            TextFormatter.setTextColorRes(this, R.color.White, readButton);
            readButton.setBackgroundResource(R.drawable.shape_btn_read_content_detail_purple);
            typeIconRes = R.drawable.shape_bolet_movie;
            categoryLabelText = getResources().getString(R.string.subject_lable_content_detail_act_movie);
            buttonNormalBackground = R.drawable.shadow_purple_button_normal;
            buttonPressedBackground = R.drawable.shadow_purple_button_pressed;
            String directorLable = getResources().getString(R.string.director_lable);
            otherPersonLabelText = getResources().getString(R.string.behind_the_scenes_lable);
            primaryColor = ContextCompat.getColor(this, R.color.purple);
            separatorColorResId = R.color.purple_tranc;
            translucentColor = ContextCompat.getColor(this, R.color.purple_tranc);
            similarTitleRes = R.string.shop_lbl_similar_movie;
            personTitleRes = R.string.shop_lbl_similar_person_movie;
        } else if (typeOrdinal == 8) {
            tagBackground = R.drawable.tags_curve_back_music;
            TextFormatter.setTextColorRes(this, R.color.White, readButton);
            readButton.setBackgroundResource(R.drawable.shape_btn_read_content_detail_music);
            typeIconRes = R.drawable.shape_bolet_music;
            categoryLabelText = getResources().getString(R.string.subject_lable_content_detail_act_music);

            buttonNormalBackground = R.drawable.shadow_big_button_music_normal;
            buttonPressedBackground = R.drawable.shadow_big_button_music_pressed;
            String singerLabel = getResources().getString(R.string.singer_lable);
            otherPersonLabelText = getResources().getString(R.string.othre_pepole_lable);
            primaryColor = ContextCompat.getColor(this, R.color.music_color);
            separatorColorResId = R.color.music_color_tranc;
            translucentColor = ContextCompat.getColor(this, R.color.music_color_tranc);
            similarTitleRes = R.string.shop_lbl_similar_music;
            personTitleRes = R.string.shop_lbl_similar_person_music;
        } else {
            // walks past the leading printed products; the result is not used
            Iterator<ShopProduct> productIterator = content.getProducts().iterator();
            while (productIterator.hasNext() && productIterator.next().getFormatId() == ProductFormatType.TEXT_PRINTED.getId()) {
            }
            TextFormatter.setTextColorRes(this, R.color.White, readButton);
            readButton.setBackgroundResource(R.drawable.shape_btn_read_content_detail_book);
            typeIconRes = R.drawable.shape_bolet_book;
            categoryLabelText = getResources().getString(R.string.categoury_lbl);

            buttonNormalBackground = R.drawable.shadow_green_button_normal;
            buttonPressedBackground = R.drawable.shadow_green_button_pressed;
            String writterLabel = (content.getRole2Names() == "") ? getResources().getString(R.string.collector_lable) : getResources().getString(R.string.writer_lable);
            otherPersonLabelText = getResources().getString(R.string.othre_pepole_lable);
            tagBackground = R.drawable.tags_curve_back_book;
            primaryColor = ContextCompat.getColor(this, R.color.book_color);
            separatorColorResId = R.color.book_color_trance;
            translucentColor = ContextCompat.getColor(this, R.color.book_color_trance);
            similarTitleRes = R.string.shop_lbl_similar_books;
            personTitleRes = R.string.shop_lbl_similar_person_books;
        }
        // Resolved once here because every meta, person and actor row inflated below paints its
        // separator with this color.
        separatorColor = getResources().getColor(separatorColorResId);
        contentNameView.setText(content.getName());
        if (!StringUtils.isEmpty(content.getSubtitle()))
            contentDescName.setText(content.getSubtitle());
        else
            contentDescName.setVisibility(View.GONE);
        // Placeholder until bindProducts replaces it with the real action label.
        readButton.setText("...");
        ArrayList<ShopProduct> products = new ArrayList<>();
        buttonSeparator.setBackgroundColor(primaryColor);
        buyPhysicalButton.setTextColor(primaryColor);
        buyAllButton.setTextColor(primaryColor);
        boolean isPrinted = false;
        // One pass sorts the products: any printed-format product enables the physical buy button
        // and the last one's id is kept, while salable, non-downloadable, non-printed ones are
        // collected for the buy-all action.
        for (ShopProduct product : content.getProducts()) {
            if (product.getFormatId() == ProductFormatType.TEXT_PRINTED.getId()) {
                printedProductId = product.getProductId();
                isPrinted = true;
            }
            if (product.isSalable() && !product.canDownload() && product.getFormatId() != ProductFormatType.TEXT_PRINTED.getId()) {
                products.add(product);
            }
        }
        if (isPrinted) {
            buyPhysicalButton.setVisibility(View.VISIBLE);
            buttonSeparator.setVisibility(View.VISIBLE);
            buyPhysicalButton.setOnClickListener(new ShopContentPurchaseClickListener(this));
        } else {
            // Without a printed product the button stays but is greyed with the pressed color and
            // has its listener removed.
            TextFormatter.setTextColorRes(this, R.color.player_color_pressed, buyPhysicalButton);
            buyPhysicalButton.setOnClickListener(null);
        }
        if (products.size() > 0) {
            // The listener receives the collected list, so buy-all adds exactly the products
            // gathered above.
            buyAllButton.setOnClickListener(new ShopAddAllClickListener(this, products));
        } else {
            // Greyed when nothing is buyable; a listener is attached only in the branch above.
            TextFormatter.setTextColorRes(this, R.color.player_color_pressed, buyAllButton);
        }
        // The whole buy row is hidden only with no printed product and at most one buyable item:
        // one salable e-book alone hides it, while two keep it with buy-all active.
        if (products.size() <= 1 && !isPrinted) {
            physicalBuyLayout.setVisibility(View.GONE);
        }
        // An empty description hides the switcher, its label and the separator under it.
        if (StringUtils.isEmpty(content.getDescription())) {
            descriptionSwitcher.setVisibility(View.GONE);
            aboutContentLabel.setVisibility(View.GONE);
            findViewById(R.id.txtDescSeprator).setVisibility(View.GONE);
        }
        // Marquee scrolling needs a single line and the selected state; selecting starts the
        // scroll, repeated up to five times.
        contentNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        contentNameView.setSingleLine(true);
        contentNameView.setMarqueeRepeatLimit(5);
        contentNameView.setSelected(true);
        contentDescName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        contentDescName.setSingleLine(true);
        contentDescName.setMarqueeRepeatLimit(5);
        contentDescName.setSelected(true);
        final RecyclerView sameContentsList = (RecyclerView) similarItemsView.findViewById(R.id.lstContents);
        final ImageView sameContentsHeaderLayout = (ImageView) similarItemsView.findViewById(R.id.lytHeaderContents);
        final View sameLoadingImage = similarItemsView.findViewById(R.id.imgLoad);
        final ArrayList<Subject> subjects = content.getSubjects();
        final Random rand = new Random();
        // Similar items come from one subject picked at random, so the list can differ between
        // visits; with no subjects the section is hidden and no request is made.
        if (subjects.size() > 0) {
            final int subId = subjects.get(rand.nextInt(subjects.size())).id;
            // The loading image is animated by ProgressAnimationListener, and
            // ShopContentRelatedCallback receives the chosen subject id and the list to fill.
            ShopApi.fetchContents(new ProgressAnimationListener(this, sameLoadingImage), 0, 20, "", "", "", subId, 0L, new ShopContentRelatedCallback(this, subId, sameContentsList));
        } else {
            similarItemsView.setVisibility(View.GONE);
        }
        final RecyclerView relatedContentsList = (RecyclerView) relatedItemsView.findViewById(R.id.lstContents);
        final ImageView relatedContentsHeaderLayout = (ImageView) relatedItemsView.findViewById(R.id.lytHeaderContents);
        final View relatedLoadingImage = relatedItemsView.findViewById(R.id.imgLoad);
        final String groupId = content.getGroupId();
        final String groupName = content.getGroupName();

        // The group list is requested only for a non-null group id other than "0"; otherwise its
        // section is hidden.
        if (groupId != null && !"0".equals(groupId))
            ShopApi.fetchGroupContents(new ProgressAnimationListener(this, relatedLoadingImage), groupId, 0, 20, "", new RelatedBooksCallback(this, groupId, groupName, relatedContentsList));
        else
            relatedItemsView.setVisibility(View.GONE);
        final RecyclerView personContentsList = (RecyclerView) personItemsView.findViewById(R.id.lstContents);
        final ImageView personContentsHeaderLayout = (ImageView) personItemsView.findViewById(R.id.lytHeaderContents);
        final View personLoadingImage = personItemsView.findViewById(R.id.imgLoad);
        final ArrayList<Person> roles = content.getPeople();
        // Builds the same-person list from the people of the content; with no people the section
        // is hidden.
        if (roles.size() > 0) {
            String ids = "";
            String names = "";
            for (Person role : roles) {
                // Only the exact role values 2, 4 and 64, which roleLabelRes labels writer,
                // translator and narrator, feed this list; a person whose role combines several
                // bits is skipped here.
                if (role.role == 2 || role.role == 4 || role.role == 64) {
                    // Each id is followed by a comma, so ids 5 and 9 give "5,9,"; if nothing
                    // matches, both strings stay empty yet the header listener and the request are
                    // still set up.
                    ids = TextFormatter.newBuilder(ids).append(String.valueOf(role.id)).append(",").toString();
                    names = TextFormatter.appendToString(TextFormatter.newBuilder(names), role.name, ",");
                }
            }
            final String[] idAndNames = new String[]{ids, names};
            personItemsView.findViewById(R.id.lytHeaderContents).setOnClickListener(new ShopPersonContentClickListener(this, idAndNames[1], idAndNames[0]));
            personItemsTitle.setText(personTitleRes);
            // The id string goes to the request, while the header click listener receives both
            // names and ids.
            ShopApi.fetchPersonContents(new ProgressAnimationListener(this, personLoadingImage), 0, 20, String.valueOf(idAndNames[0]), "", new ShopItemsCallback(this, personContentsList));
        } else
            personItemsView.setVisibility(View.GONE);
        // Cleared first because populateContent can run more than once on the same views, and rows
        // would otherwise pile up.
        metaRow2.removeAllViews();
        metaRow1.removeAllViews();
        personRow2.removeAllViews();
        personRow1.removeAllViews();
        actorRow1.removeAllViews();
        actorRow2.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // This first inflated meta row becomes the category row, which is added to metaRow2 after
        // the people loop.
        View metaView = inflater.inflate(R.layout.content_detail_meta, null);
        personShown = false;
        actorCount = 0;
        personRowCount = 0;
        // With no people the main person block, the person label and the view after it are hidden,
        // and all person and actor rows stay empty.
        if (content.getPeople().size() == 0) {
            findViewById(R.id.lytMainPerson).setVisibility(View.GONE);
            personDetailLabel.setVisibility(View.GONE);
            findViewById(R.id.viewAct).setVisibility(View.GONE);
        } else {
            for (final Person role : content.getPeople()) {
                // Picks the main person: for Book the first person with the 2 bit, blocked
                // afterwards by personShown; for Music anyone with the 0x800000 bit and for Movie
                // anyone with 0x100000, where a later match overwrites the same views.
                // roleLabelRes maps those two values to singer_lable and m_director_lable.
                if ((!personShown && (role.role & 2) == 2 && contentType == ContentType.Book) || ((role.role & 0x8000) == 2 && contentType == ContentType.Book) || ((role.role & 0x800000) == 0x800000 && contentType == ContentType.Music) || ((role.role & 0x100000) == 0x100000 && contentType == ContentType.Movie)) {
                    final View mainPersonSeprator = findViewById(R.id.mainPersonSeprator);
                    // A person without a description loses the photo, the text and its separator.
                    if (StringUtils.isEmpty(role.description)) {
                        mainPersonImage.setVisibility(View.GONE);
                        creatorDesc.setVisibility(View.GONE);
                        mainPersonSeprator.setVisibility(View.GONE);
                    }
                    if (StringUtils.isEmpty(role.name))
                        findViewById(R.id.lytMainPerson).setVisibility(View.GONE);

                    final DirectorImageTarget target = new DirectorImageTarget(this, mainPersonImage);
                    findViewById(R.id.lytMainPerson).setVisibility(View.VISIBLE);
                    creatorDesc.setText(role.description);
                    // roleLabelRes matches exact values only, so a combined role such as 6 gets
                    // the unknown label.
                    creatorNameLabel.setText(getResources().getString(roleLabelRes(role.role)) + ": ");
                    creatorName.setText(role.name);
                    // The avatar loads asynchronously into the custom target bound to
                    // mainPersonImage.
                    Glide.with(this)
                            .load(role.avatarUrl)
                            .asBitmap()
                            .into(target);
                    personShown = true;
                    creatorName.setTextColor(ContextCompat.getColor(this, R.color.color_link_text));
                    // A person with a user id opens that profile; otherwise the person's content
                    // list opens, titled by name and keyed by id. The same rule is used for
                    // actors, other people and the publisher.
                    creatorName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            Intent newIntent;
                            if (role.userId != 0) {
                                newIntent = new Intent(ShopContentDetailActivity.this, ProfileActivity.class);
                                newIntent.putExtra("extrauserid", role.userId);
                            } else {
                                newIntent = new Intent(ShopContentDetailActivity.this, ShopContentListPersonActivity.class);
                                newIntent.putExtra("content_list_title", role.name);
                                newIntent.putExtra("person_id", String.valueOf(role.id));
                            }
                            startActivity(newIntent);
                        }
                    });
                } else if ((role.role & 0x200000) == 0x200000) {
                    actorsLayout.setVisibility(View.VISIBLE);
                    separateActorsLayout.setVisibility(View.VISIBLE);
                    LayoutInflater inflater2 = LayoutInflater.from(this);
                    // Each person and actor row is full width and 50 dp tall.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ApiUtils.dpToPixels(this, 50));
                    View metaView2 = inflater2.inflate(R.layout.lyt_content_person_detail, null);
                    ImageView personImage = (ImageView) metaView2.findViewById(R.id.imgPerson);
                    ImageView roundedRectImageView = (ImageView) metaView2.findViewById(R.id.imgRoundedRectangle);
                    View separatorView = metaView2.findViewById(R.id.viewSeprator);
                    roundedRectImageView.setBackgroundResource(typeIconRes);
                    separatorView.setBackgroundColor(separatorColor);
                    final ActorImageTarget target = new ActorImageTarget(this, personImage, personImage);
                    VectorDrawableCompat.create(getResources(), R.drawable.ic_actor, null);
                    Glide.with(this)
                            .load(role.avatarUrl)
                            .asBitmap()
                            .into(target);
                    TextView txtPersionName = (TextView) metaView2.findViewById(R.id.txtPersonName);
                    // append adds to whatever text the inflated layout already holds in this view.
                    txtPersionName.append(role.name);
                    txtPersionName.setTextColor(getResources().getColor(R.color.color_link_text));
                    txtPersionName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            Intent newIntent;
                            if (role.userId != 0) {
                                newIntent = new Intent(ShopContentDetailActivity.this, ProfileActivity.class);
                                newIntent.putExtra("extrauserid", role.userId);
                            } else {
                                newIntent = new Intent(ShopContentDetailActivity.this, ShopContentListPersonActivity.class);
                                newIntent.putExtra("content_list_title", role.name);
                                newIntent.putExtra("person_id", String.valueOf(role.id));
                            }
                            startActivity(newIntent);
                        }
                    });
                    if (actorCount % 2 == 0) {
                        actorRow1.addView(metaView2, params);
                    } else {
                        actorRow2.addView(metaView2, params);
                    }
                    actorCount++;
                } else {
                    separateOtherPersonLayout.setVisibility(View.VISIBLE);
                    personLayout.setVisibility(View.VISIBLE);
                    LayoutInflater inflater2 = LayoutInflater.from(this);
                    int metaRowHeight = 50;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ApiUtils.dpToPixels(this, metaRowHeight));
                    View metaView2 = inflater2.inflate(R.layout.content_detail_meta, null);
                    View separatorView = metaView2.findViewById(R.id.viewSeprator);
                    final TextView txtAttributesMetaLbl = (TextView) metaView2.findViewById(R.id.txtAttributesMetaLbl);
                    txtAttributesMetaLbl.setVisibility(View.VISIBLE);
                    separatorView.setBackgroundColor(separatorColor);
                    TextView txtAttributesMetaValue = (TextView) metaView2.findViewById(R.id.txtAttributesMeta);
                    ImageView roundedRectImageView = (ImageView) metaView2.findViewById(R.id.imgRoundedRectangle);
                    roundedRectImageView.setBackgroundResource(typeIconRes);
                    // The label comes from the exact role value, so combined roles show the
                    // unknown label.
                    txtAttributesMetaLbl.setText(getResources().getString(roleLabelRes(role.role)) + ": ");
                    txtAttributesMetaValue.setText(role.name);
                    txtAttributesMetaValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            Intent newIntent;
                            if (role.userId != 0) {
                                newIntent = new Intent(ShopContentDetailActivity.this, ProfileActivity.class);
                                newIntent.putExtra("extrauserid", role.userId);
                            } else {
                                newIntent = new Intent(ShopContentDetailActivity.this, ShopContentListPersonActivity.class);
                                newIntent.putExtra("content_list_title", role.name);
                                newIntent.putExtra("person_id", String.valueOf(role.id));
                            }
                            startActivity(newIntent);
                        }
                    });
                    txtAttributesMetaValue.setTextColor(ContextCompat.getColor(this, R.color.color_link_text));
                    if (personRowCount % 2 == 0) {
                        personRow2.addView(metaView2, params);
                    } else {
                        personRow1.addView(metaView2, params);
                    }
                    personRowCount++;
                }
            }
        }
        // Joins subject names with "/" between them: A, B, C gives "A/B/C", and a single subject
        // gets no slash.
        StringBuilder subString = new StringBuilder();
        int subjectNamesCount = content.getSubjectNames().size();
        int countSub = 0;
        for (String subName : content.getSubjectNames()) {
            if (subjectNamesCount > 1 && countSub != subjectNamesCount - 1)
                subName = TextFormatter.concat(subName, "/");
            subString.append(subName);
            countSub++;
        }

        ImageView roundedRectImageView = (ImageView) metaView.findViewById(R.id.imgRoundedRectangle);
        View separatorView = metaView.findViewById(R.id.viewSeprator);
        separatorView.setBackgroundColor(separatorColor);
        TextView txtAttributesMetaValue = (TextView) metaView.findViewById(R.id.txtAttributesMeta);
        final TextView txtAttributesMetaLbl = (TextView) metaView.findViewById(R.id.txtAttributesMetaLbl);
        txtAttributesMetaLbl.setVisibility(View.VISIBLE);
        txtAttributesMetaLbl.setText(categoryLabelText + ": ");
        txtAttributesMetaValue.setTextColor(getResources().getColor(R.color.color_link_text));
        txtAttributesMetaValue.setText(subString.toString());
        // Tapping the category value shows all subjects of the content in a dialog.
        txtAttributesMetaValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                final SubjectListDialog dialog = new SubjectListDialog(ShopContentDetailActivity.this, content.getSubjects());
                dialog.show();
            }
        });
        roundedRectImageView.setBackgroundResource(typeIconRes);
        int metaRowHeight = 50;
        metaRow2.addView(metaView, LinearLayout.LayoutParams.MATCH_PARENT, ApiUtils.dpToPixels(this, metaRowHeight));

        // metaRowNum alternates the attribute and sys tag rows between metaRow1 for even counts
        // and metaRow2 for odd; it carries over from attributes into sys tags, and metaRow2
        // already holds the category row.
        int metaRowNum = 0;
        for (Attribute attr : content.getAttributes()) {
            // Attributes 127 and 119 produce no row and do not advance metaRowNum.
            if (attr.id == 127) {
                // passed to the image slider
                imdbText = TextFormatter.newBuilder("IMDB ").append(attr.value).toString();
                continue;
            } else if (attr.id == 119) {
                String durationValue = attr.value;
                continue;
            }
            metaView = inflater.inflate(R.layout.content_detail_meta, null);
            roundedRectImageView = (ImageView) metaView.findViewById(R.id.imgRoundedRectangle);
            separatorView = metaView.findViewById(R.id.viewSeprator);
            separatorView.setBackgroundColor(separatorColor);
            txtAttributesMetaValue = (TextView) metaView.findViewById(R.id.txtAttributesMeta);
            // Rows show name and value as one string, e.g. name Pages and value 320 give "Pages:
            // 320".
            txtAttributesMetaValue.setText(String.format("%s: %s", attr.name, attr.value));
            txtAttributesMetaValue.setClickable(true);
            // A value containing "href" may wrap and gets LinkMovementMethod so the links in it
            // can be tapped.
            if (attr.value != null && attr.value.contains("href")) {
                txtAttributesMetaValue.setSingleLine(false);
                txtAttributesMetaValue.setMovementMethod(LinkMovementMethod.getInstance());
            }
            roundedRectImageView.setBackgroundResource(typeIconRes);
            if (metaRowNum % 2 == 0) {
                metaRow1.addView(metaView, LinearLayout.LayoutParams.MATCH_PARENT, ApiUtils.dpToPixels(this, metaRowHeight));
            } else {
                metaRow2.addView(metaView, LinearLayout.LayoutParams.MATCH_PARENT, ApiUtils.dpToPixels(this, metaRowHeight));
            }
            metaRowNum++;
        }
        for (SysTagArray attr : content.getSysTagArrays()) {
            // Sys tag 8 produces no row and does not advance the shared counter.
            if (attr.id == 8) {
                // passed to the image slider
                extraAttributeValue = attr.value;
                continue;
            }

            metaView = inflater.inflate(R.layout.content_detail_meta, null);
            roundedRectImageView = (ImageView) metaView.findViewById(R.id.imgRoundedRectangle);
            separatorView = metaView.findViewById(R.id.viewSeprator);
            separatorView.setBackgroundColor(separatorColor);
            txtAttributesMetaValue = (TextView) metaView.findViewById(R.id.txtAttributesMeta);
            txtAttributesMetaValue.setText(attr.name + ": " + attr.value);
            roundedRectImageView.setBackgroundResource(typeIconRes);
            if (metaRowNum % 2 == 0) {
                metaRow1.addView(metaView, LinearLayout.LayoutParams.MATCH_PARENT, ApiUtils.dpToPixels(this, metaRowHeight));
            } else {
                metaRow2.addView(metaView, LinearLayout.LayoutParams.MATCH_PARENT, ApiUtils.dpToPixels(this, metaRowHeight));
            }
            metaRowNum++;
        }
        // Removes the old tag views; the section is hidden when there are no tags and shown again
        // by the first tag that has text.
        tagsLayout.removeAllViewsInLayout();
        if (content.getTags().size() <= 0) {
            tagsLayout.setVisibility(View.GONE);
            tagsLabel.setVisibility(View.GONE);
        }
        int tagViewMargin = ApiUtils.dpToPixels(this, 3.0f);
        int tagViewPadding = ApiUtils.dpToPixels(this, 15.0f);
        int tagViewPaddingVertical = ApiUtils.dpToPixels(this, 2.0f);
        for (final LabelledText label : content.getTags()) {
            System.out.println(label.label + " : " + label.text);
            TextView txtTag = new TextView(this);
            txtTag.setText(label.text);
            txtTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            txtTag.setBackgroundResource(tagBackground);
            txtTag.setTextColor(Color.WHITE);
            txtTag.setGravity(Gravity.CENTER_VERTICAL);
            txtTag.setPadding(tagViewPadding, tagViewPaddingVertical, tagViewPadding, tagViewPaddingVertical);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(tagViewMargin, tagViewMargin, tagViewMargin, tagViewMargin);
            txtTag.setLayoutParams(params);
            txtTag.setSingleLine(true);
            // A tag with empty text is built but never added, so it never shows.
            if (!StringUtils.isEmpty(label.text)) {
                tagsLayout.setVisibility(View.VISIBLE);
                tagsLabel.setVisibility(View.VISIBLE);
                tagsLayout.addView(txtTag);
            }
            txtTag.setOnClickListener(new ShopTagClickListener(this, label));
        }
        PersianTextUtils.applyViewFont(tagsLayout);

        otherPersonView.setText(otherPersonLabelText);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");


        // Toggles the favorite locally and, for logged-in users, on the server.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The button flips first, so favorite already holds the new value when it is
                // written below.
                setFavoriteState(!favorite);
                if (content != null) {
                    FavoriteRepository repository = new FavoriteRepository();
                    // An existing row only has its state changed to 1 or 0; a new row stores the
                    // content id, the state and the user id, or "" when logged out.
                    if (repository.isFavorite(content.getId())) {
                        Favorite favoriteObj = repository.getFavorite(content.getId());
                        favoriteObj.state = favorite ? 1 : 0;
                        repository.updateFavorite(favoriteObj);
                    } else {
                        Favorite favoriteObj = new Favorite();
                        favoriteObj.contentId = content.getId();
                        favoriteObj.state = favorite ? 1 : 0;
                        favoriteObj.userId = UserSession.isLoggedOut() ? "" : UserSession.getUserId();

                        repository.addFavorite(favoriteObj);
                    }
                    // The server is told only for logged-in users; changes made while logged out
                    // stay in the local store.
                    if (!UserSession.isLoggedOut()) {
                        ShopApi.setFavorite(null, content.getId(), favorite, new FavoriteResponseCallback(ShopContentDetailActivity.this));
                    }
                }
            }
        });

        // Length in characters past which the description is shortened.
        int fullDescLength = 200;

        fullDescription = StringUtils.stripHtml(content.getDescription());
        // Finds the first space at or after index 200 so the cut does not split a word.
        int descriptionSpaceIndex = fullDescription.indexOf(" ", fullDescLength);

        String descShort = "";
        // Cut only when the stripped text is longer than 200 characters and has a space from index
        // 200 on: a 500-character text whose first such space is at 207 keeps characters 0 to 206
        // plus a blue "more ..." tag. Otherwise the raw description, HTML included, is used whole.
        if (fullDescription.length() > fullDescLength && descriptionSpaceIndex >= 0) {
            descShort = fullDescription.substring(0, descriptionSpaceIndex);
            descShort = PersianTextUtils.prepareText(descShort, new int[0]);
            descShort = descShort + "<font color='" + getResources().getColor(R.color.Blue) + "'> " + getString(R.string.public_lbl_more) + " ... </font>";
        } else
            descShort = content.getDescription();
        fullDescription = descShort;
        // The first display passes the string through Html.fromHtml, as toggleDescription does.
        descriptionSwitcher.setCurrentText(Html.fromHtml(fullDescription));
        descriptionSwitcher.setText(Html.fromHtml(fullDescription));
        // Owner line, in this order: a positive user id with a name shows "content from" and the
        // click goes to onClick, which opens that profile; else non-empty role-1 names show the
        // publisher, linked to the first person whose role is exactly 1; else the block is hidden.
        if ((content.getUserId() > 0) && content.getUserName() != null) {
            TextFormatter.setTextRes(this, R.string.public_lbl_content_from, adminLabel);
            adminName.setText(content.getUserName());
            adminInfoLayout.setOnClickListener(this);
        } else if (!StringUtils.isEmpty(content.getRole1Names())) {
            adminName.setText(content.getRole1Names());
            TextFormatter.setTextRes(this, R.string.product_lbl_publisher, adminLabel);
            for (final Person role : content.getPeople()) {
                if (role.role == 1) {
                    adminInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            Intent newIntent;
                            if (role.userId != 0) {
                                newIntent = new Intent(ShopContentDetailActivity.this, ProfileActivity.class);
                                newIntent.putExtra("extrauserid", role.userId);
                            } else {
                                newIntent = new Intent(ShopContentDetailActivity.this, ShopContentListPersonActivity.class);
                                newIntent.putExtra("content_list_title", role.name);
                                newIntent.putExtra("person_id", String.valueOf(role.id));
                            }
                            startActivity(newIntent);
                        }
                    });
                    break;
                }
            }
        } else {
            adminInfoLayout.setVisibility(View.GONE);
        }
        // The table-of-contents button shows only when content has a TOC; onClick opens
        // ContentTocDialog for it.
        tocButton.setVisibility(StringUtils.isEmpty(content.getToc()) ? View.GONE : View.VISIBLE);
        tocButton.setOnClickListener(this);
        // Runs after all rows and tags are added, so the dynamic meta, person and actor rows are
        // in place when the font calls walk them.
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
        contentNameView.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
        tagsLabel.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
        fileTagsLabel.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
        aboutContentLabel.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
        errorView.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));


        PersianTextUtils.applyViewFont(findViewById(R.id.descriptionTextView));
        // The icon labels use the fa-regular-400 face, except faIconView4, which uses
        // fa-solid-900.
        PersianTextUtils.applyFontRecursive(faIconView1, "fa-regular-400.ttf");
        PersianTextUtils.applyFontRecursive(faIconView2, "fa-regular-400.ttf");
        PersianTextUtils.applyFontRecursive(faIconView3, "fa-regular-400.ttf");
        PersianTextUtils.applyFontRecursive(faIconView4, "fa-solid-900.ttf");
        PersianTextUtils.applyFontRecursive(aboutContentLabel, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(metaRow1, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(metaRow2, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(detailLabel, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(creatorName, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(personRow2, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(personRow1, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(actorRow1, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(actorRow2, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(similarTitle, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(relatedTitle, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(personItemsTitle, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(personDetailLabel, "IRANYekanMobileRegular.ttf");
        // The starting state comes from the local favorite store, where state 1 means favorite.
        setFavoriteState(getFavoriteState() == 1);


        slideViewPager = (ViewPager) findViewById(R.id.pagSlideImage);
        pageIndicator = (InkPageIndicator) findViewById(R.id.inkPageIndicator);
        // The slider is built only once: after setViewPager below the indicator has a pager, so
        // later populateContent runs keep the first slider and its images.
        if (pageIndicator.getViewPager() == null) {
            contentImages = new ArrayList<>();
            ArrayList<ContentImage> finalContentImages = new ArrayList<>();
            // A front cover slide is added for types ordered before Movie and, separately, for
            // Music; Movie itself gets none. Back cover, trailer and screenshot slides follow for
            // every type.
            if (contentType.ordinal() < ContentType.Movie.ordinal() && !StringUtils.isEmpty(content.getLargeCoverLink())) {
                ContentImage contentImage1 = new ContentImage();
                contentImage1.firstLink = content.getLargeCoverLink();
                contentImage1.secondLink = null;
                contentImage1.type = ContentImageType.Main;
                contentImages.add(contentImage1);
            }

            if (contentType.ordinal() == ContentType.Music.ordinal() && !StringUtils.isEmpty(content.getLargeCoverLink())) {
                ContentImage contentImage1 = new ContentImage();
                contentImage1.firstLink = content.getLargeCoverLink();
                contentImage1.secondLink = null;
                contentImage1.type = ContentImageType.Main;
                contentImages.add(contentImage1);
            }
            if (!StringUtils.isEmpty(content.getLargeBackCoverLink())) {
                ContentImage contentImage1 = new ContentImage();
                contentImage1.firstLink = content.getLargeBackCoverLink();
                contentImage1.secondLink = null;
                contentImage1.type = ContentImageType.Main;
                contentImages.add(contentImage1);
            }

            // A trailer slide needs both its preview image and its demo link.
            if (!StringUtils.isEmpty(content.getImageDemoLink()) && !StringUtils.isEmpty(content.getDemoLink())) {
                ContentImage contentImage1 = new ContentImage();
                contentImage1.firstLink = content.getImageDemoLink();
                contentImage1.secondLink = content.getDemoLink();
                contentImage1.type = ContentImageType.Trailer;
                contentImages.add(contentImage1);
            }
            ArrayList<Screenshot> screenshots = content.getScreenshots();


            // At most eight screenshots, indices 0 to 7, each keeping its big and small URLs.
            for (int i = 0; i < screenshots.size(); i++) {
                if (i >= 8)
                    break;
                Screenshot screenshot = screenshots.get(i);
                ContentImage contentImage = new ContentImage();
                contentImage.firstLink = screenshot.bigImageUrl;
                contentImage.secondLink = screenshot.smallImageUrl;
                contentImage.type = ContentImageType.ScreenShot;
                contentImages.add(contentImage);
            }

            // Right-to-left reverses the order and the pager then opens on the last index, which
            // holds the first logical image: cover, back, s1 gives [s1, back, cover] opened at
            // index 2.
            if (AppSettings.getInstance().isRtl()) {
                for (int i = contentImages.size() - 1; i >= 0; i--)
                    finalContentImages.add(contentImages.get(i));
            } else {
                for (int i = 0; i < contentImages.size(); i++)
                    finalContentImages.add(contentImages.get(i));
            }
            pageIndicator.setActiveColor(primaryColor);
            pageIndicator.setInactiveColor(translucentColor);
            imageAdapter = new ImageSliderAdapter(ShopContentDetailActivity.this, finalContentImages, imdbText, extraAttributeValue, content, createFavoriteCallback());
            slideViewPager.setAdapter(imageAdapter);
            if (AppSettings.getInstance().isRtl()) {
                slideViewPager.setCurrentItem(finalContentImages.size() - 1);
            }
            slideViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            slideViewPager.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            // With one image or none the indicator dots are hidden.
            if (imageAdapter.getCount() <= 1) {
                pageIndicator.setVisibility(View.GONE);
            }
            pageIndicator.setViewPager(slideViewPager);
            // The observer is registered once, with the slider, so adapter changes reach this
            // activity.
            imageAdapter.registerDataSetObserver(new ShopDetailAdapterObserver(this));
        }
    }

    /**
     * Dispatches clicks by view id; branches that only set intent fall through to the shared
     * startActivity at the end, while the others return early.
     */
    @Override
    public void onClick(View clickedView) {
        Intent intent = null;
        // btnRead matches no branch of the chain below, so after startReading the click also
        // reaches the final else and is passed to super.onClick.
        if (clickedView.getId() == R.id.btnRead) {
            startReading();
        }
        if (clickedView.getId() == R.id.btnHome) {
            intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (clickedView.getId() == R.id.btnBasket) {
            // The basket needs a session: logged-out users go to login with a description and
            // button text instead.
            if (UserSession.isLoggedOut()) {
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("description", getString(R.string.player_msg_login_description));
                intent.putExtra("submitText", getString(R.string.player_lbl_login_button));
            } else {
                intent = new Intent(this, BasketActivity.class);
            }

        } else if (clickedView.getId() == R.id.btnBack) {
            finish();
            return;
        } else if (clickedView.getId() == R.id.btnProfile) {
            if (UserSession.isLoggedOut()) {
                intent = new Intent(this, LoginActivity.class);
            } else {
                intent = new Intent(this, ProfileActivity.class);
            }
        } else if (clickedView.getId() == R.id.btnShare) {
            // The share text is the site URL resource followed by "content/" and the id, so id 42
            // ends in "content/42".
            String shareBody = getString(R.string.public_url_official_site) + "content/" + content.getId();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_with)));
            return;
        } else if (clickedView.getId() == R.id.btnRefresh) {
            // Refresh and retry act the same: offline shows the connection panel, online
            // re-requests the details and hides it.
            if (!AppUtils.isNetworkConnected()) {
                connectionLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                requestContent();
                connectionLayout.setVisibility(View.GONE);
                return;
            }
        } else if (clickedView.getId() == R.id.btnRetry) {
            if (!AppUtils.isNetworkConnected()) {
                connectionLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                requestContent();
                connectionLayout.setVisibility(View.GONE);
                return;
            }
        } else if (clickedView.getId() == R.id.btnMenu) {
            intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        } else if (clickedView.getId() == R.id.txtToc) {
            final ContentTocDialog dialog = new ContentTocDialog(this, content);
            dialog.show();
            return;
        } else if (clickedView.getId() == R.id.btnShowComments) {
            intent = new Intent(this, CommentActivity.class);
            intent.putExtra("content_name", content.getName());
            intent.putExtra("content_id", content.getId());
        } else if (clickedView.getId() == R.id.lytAdminInfo) {
            // A zero owner id means there is no profile to open, so the click is ignored.
            if (content.getUserId() == 0)
                return;
            intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("extrauserid", Long.valueOf(content.getUserId()));
        } else {
            super.onClick(clickedView);
            return;
        }
        startActivity(intent);
    }

    /**
     * Binds views and static listeners only; content arrives later through onResume, so the scroll
     * view starts hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_shop_content_detail);
        // 300 ms fades used by the description switcher when it swaps text.
        fadeInAnim = new AlphaAnimation(0, 1);
        fadeInAnim.setDuration(300);
        fadeOutAnim = new AlphaAnimation(1, 0);
        fadeOutAnim.setDuration(300);
        physicalBuyLayout = (LinearLayout) findViewById(R.id.lytPhysicalBuy);
        buyAllButton = (TextView) findViewById(R.id.btnBuyAll);
        buttonSeparator = findViewById(R.id.viewButtonSeparator);
        buyPhysicalButton = (TextView) findViewById(R.id.btnBuyPhysicalProduct);
        creatorNameLabel = (TextView) findViewById(R.id.txtCreatorNameLbl);
        blinkingView = findViewById(R.id.viewBlinking);
        errorView = (TextView) findViewById(R.id.txtError);
        contentNameView = (TextView) findViewById(R.id.txtContentName);
        adminLabel = (TextView) findViewById(R.id.txtAdminLable);
        contentDescName = (TextView) findViewById(R.id.txtContentDescName);
        adminInfoLayout = (LinearLayout) findViewById(R.id.lytAdminInfo);
        descriptionSwitcher = (TextSwitcher) findViewById(R.id.txtDescription);
        adminName = (TextView) findViewById(R.id.txtAdminName);
        creatorDesc = (TextView) findViewById(R.id.txtCreatorDesck);
        favoriteButton = (ImageView) findViewById(R.id.txtFavorite);
        adminAvatar = (ImageView) findViewById(R.id.imgAdminAvatar);
        adminAvatar.setOnClickListener(this);
        final ImageView coverImage = (ImageView) findViewById(R.id.imgLoad);
        TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
        tagsLayout = (FlowLayout) findViewById(R.id.vgTags);
        // The tag flow follows the app's text direction, right-aligned for right-to-left.
        tagsLayout.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
        tagsLayout.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT);
        scrollView = (NestedScrollView) findViewById(R.id.lytScroll);
        scrollView.setVisibility(View.GONE);

        final LinearLayout errorLayout = (LinearLayout) findViewById(R.id.lytError);
        metaRow1 = (LinearLayout) findViewById(R.id.lytMetaContentRow1);
        metaRow2 = (LinearLayout) findViewById(R.id.lytMetaContentRow2);
        personRow2 = (LinearLayout) findViewById(R.id.lytPersonRow2);
        personRow1 = (LinearLayout) findViewById(R.id.lytPersonRow1);
        actorRow1 = (LinearLayout) findViewById(R.id.lytActorRow1);
        actorRow2 = (LinearLayout) findViewById(R.id.lytActorRow2);
        rateButton = (ImageView) findViewById(R.id.imgRate);


        creatorName = (TextView) findViewById(R.id.txtCreatorName);
        personDetailLabel = (TextView) findViewById(R.id.txtPersonDetailLable);
        mainPersonImage = (ImageView) findViewById(R.id.imgMainPerson);

        homeButton = (ImageView) findViewById(R.id.btnHome);
        connectionLayout = (LinearLayout) findViewById(R.id.lytConnection);
        retryButton = (Button) findViewById(R.id.btnRetry);
        basketButton = (ImageView) findViewById(R.id.btnBasket);
        tocButton = (TextView) findViewById(R.id.txtToc);
        menuButton = (ImageView) findViewById(R.id.btnMenu);
        menuButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        basketButton.setOnClickListener(this);
        readButton = (TextView) findViewById(R.id.btnRead);
        aboutContentLabel = (TextView) findViewById(R.id.txtAboutContentLable);
        tagsLabel = (TextView) findViewById(R.id.txtTagsLable);
        otherPersonView = (TextView) findViewById(R.id.txtOtherPerson);
        fileTagsLabel = (TextView) findViewById(R.id.txtFileTagsLabel);
        detailLabel = (TextView) findViewById(R.id.txtDetailContentLable);
        RelativeLayout movieScreenLayout = (RelativeLayout) findViewById(R.id.lytMovieShotScreen);
        similarItemsView = findViewById(R.id.lytSimilarItems);
        relatedItemsView = findViewById(R.id.lytRelatedItems);
        personItemsView = findViewById(R.id.lytPersonItems);
        actorsLayout = (LinearLayout) findViewById(R.id.lytActors);
        personLayout = (LinearLayout) findViewById(R.id.lytPerson);
        separateActorsLayout = (LinearLayout) findViewById(R.id.lytSeprateActors);
        separateOtherPersonLayout = (LinearLayout) findViewById(R.id.lytSeprateOtherPerson);
        similarTitle = (TextView) (similarItemsView.findViewById(R.id.txtGridTitle));
        relatedTitle = (TextView) (relatedItemsView.findViewById(R.id.txtGridTitle));
        personItemsTitle = (TextView) (personItemsView.findViewById(R.id.txtGridTitle));
        rateButton.setOnClickListener(new ShopDetailClickListener(this));

        descriptionSwitcher.setInAnimation(fadeInAnim);
        descriptionSwitcher.setOutAnimation(fadeOutAnim);
        // The factory supplies the views the TextSwitcher alternates between; setCurrentText and
        // setText in populateContent and toggleDescription rely on it being set here.
        descriptionSwitcher.setFactory(new ShopContentViewFactory(this));


        final ImageView loadImageView = (ImageView) findViewById(R.id.imgPageLoading);
        productContentsLayout = (LinearLayout) findViewById(R.id.lytProductContents);
        // In right-to-left layouts the back arrow is turned 180 degrees to point the other way.
        if (AppSettings.getInstance().isRtl()) {
            findViewById(R.id.btnBack).setRotation(180);
        }
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * Expects the details under "data"; a null parse result leaves the screen hidden.
     * populateContent runs before fetchContent so contentType and the views are ready when the
     * products bind.
     */
    @Override
    public void onSuccess(JSONObject r) {
        try {
            JSONObject data = r.getJSONObject("data");
            if (data != null) {
                content = ShopContent.fromJson(data);
                if (content != null) {
                    populateContent();
                    fetchContent(false);
                    scrollView.setVisibility(View.VISIBLE);
                    connectionLayout.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            // A JSON error closes the screen; a NullPointerException raised while filling the
            // views is caught and the activity stays open.
            e.getMessage();
            e.fillInStackTrace();
            PlayerApp.reservedNoArg();
            finish();
        } catch (NullPointerException e2) {
            e2.getMessage();
            e2.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }
    }

    /**
     * Requests the details for the current id, or shows the connection panel when offline.
     */
    private void requestContent() {
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            connectionLayout.setVisibility(View.GONE);
            Intent intent = getIntent();
            // Id sources in order: the contentId extra, the loaded content's id, then the id
            // parsed from the intent URI; with no extra, no content and a URI path /content/1234
            // this yields 1234.
            contentId = intent.hasExtra("contentId") ? intent.getIntExtra("contentId", 0) : content != null ? content.getId() : parseContentIdFromUri();
            // Zero from every source finishes the activity.
            if (contentId != 0) {
                ShopApi.fetchContentDetails(createRequestCallback(), contentId, this);
            } else {
                finish();
            }
        }
    }

    /**
     * Horizontal lists are reversed when the app is not left-to-right; the adapter gets the same
     * reverse flag, and every list shares BandListHolder's view pool.
     */
    void setupRecycler(RecyclerView contentsList, ArrayList<ShopItem> items, Activity activity) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, !AppSettings.getInstance().isLeftToRight());
        contentsList.setHasFixedSize(false);
        contentsList.setLayoutManager(layoutManager);
        contentsList.setRecycledViewPool(BandListHolder.sharedPool);
        contentsList.setAdapter(new ShopItemAdapter(activity, items, layoutManager.getReverseLayout()));
    }

    View.OnClickListener createSearchListener(String keyword) {
        return new ShopContentGroupClickListener(this, keyword);
    }

    /**
     * Shows the rating popup anchored to the given view; needs content set.
     */
    final void showRatingPopup(View view) {
        final AnchoredPopup popup = new AnchoredPopup(view);
        View rateView = popup.inflateLayout(R.layout.popup_rating_new_shop_act);
        ratingButtonLayout = (ColorButtonLayout) rateView.findViewById(R.id.btnPopup);
        ratingButtonLayout.setNormalBackgroundResource(buttonNormalBackground);
        ratingButtonLayout.setPressedBackgroundResource(buttonPressedBackground);
        popup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (clickedView.getId() == R.id.btnPopup) {
                    if (UserSession.isLoggedOut()) {
                        openLogin();
                    } else {
                        // The rating is cast to an int, so 3.5 stars sends 3.
                        ShopApi.rateContent(null, content.getId(), (int) ratingBar.getRating(), new ShopRatingCallback(ShopContentDetailActivity.this));
                    }
                }
            }
        });
        popup.setClickTargets(new int[]{R.id.btnPopup});
        ratingBar = (RatingBar) rateView.findViewById(R.id.rtbUserRatePop);
        // A negative own rating means none given, so the bar starts at 5.
        ratingBar.setRating(content.getRateMine() < 0 ? 5 : content.getRateMine());
        TextView viewCount = (TextView) rateView.findViewById(R.id.txtViewCount);
        viewCount.setText(PersianTextUtils.localizeIfNeeded((String.valueOf(content.getVisitCount()))));
        TextView rateCount = (TextView) rateView.findViewById(R.id.txtRateCount);
        rateCount.setText(PersianTextUtils.localizeIfNeeded((String.valueOf(content.getRateCount()))));
        TextView txtCommentCount = (TextView) rateView.findViewById(R.id.txtCommentCount);
        // The comment count is filled asynchronously by TotalCountCallback into the popup's text
        // view.
        ShopApi.fetchReviews(null, content.getId(), 0, 0, new TotalCountCallback(this, txtCommentCount));
        // Shown centered with offsets of -80 dp and 5 dp converted to pixels.
        popup.showCentered(ApiUtils.appDpToPixels(-80), ApiUtils.appDpToPixels(5));

    }

    final View.OnClickListener createProductClickListener(int id) {
        return new ShopSubjectClickListener(this, id);
    }

    /**
     * Maps one role flag to its label; every case is a single power of two from 1 up to
     * 1073741824. Zero, values with several bits and the flags 131072 and 2097152 all fall to
     * unknown.
     */
    private int roleLabelRes(int role) {
        switch (role) {
            case 1:
                return R.string.product_lbl_publisher;
            case 2:
                return R.string.product_lbl_writer;
            case 4:
                return R.string.product_lbl_translator;
            case 8:
                return R.string.product_lbl_editor;
            case 16:
                return R.string.product_lbl_provider;
            case 32:
                return R.string.product_lbl_lecturer;
            case 64:
                return R.string.product_lbl_narrator;
            case 128:
                return R.string.product_lbl_studio_rec;
            case 256:
                return R.string.product_lbl_Scientific_evaluetor;
            case 512:
                return R.string.product_lbl_Scientific_editor;
            case 1024:
                return R.string.cover_designer_lable;
            case 2048:
                return R.string.product_lbl_creator;
            case 4096:
                return R.string.owner_magazine_lable;
            case 8192:
                return R.string.product_lbl_concessioner;
            case 16384:
                return R.string.product_lbl_director;
            case 32768:
                return R.string.collector_lable;
            case 65536:
                return R.string.illustrator_lable;
            case 262144:
                return R.string.manufactuer_lable;
            case 524288:
                return R.string.m_provider_lable;
            case 1048576:
                return R.string.m_director_lable;
            case 4194304:
                return R.string.peresenter_lable;
            case 8388608:
                return R.string.singer_lable;
            case 16777216:
                return R.string.hormonist_lable;
            case 33554432:
                return R.string.poet_lable;
            case 67108864:
                return R.string.camera_man_lable;
            case 134217728:
                return R.string.sound_recorder_lable;
            case 268435456:
                return R.string.lighter_lable;
            case 536870912:
                return R.string.musician_lable;
            case 1073741824:
                return R.string.supplise_lable;
            default:
                return R.string.unknown;
        }
    }

    /**
     * Each call builds a new PlayWaitingProgress bound to this activity.
     */
    ProgressIndicator createPlayerCallback() {
        return new PlayWaitingProgress(this);
    }

    /**
     * Returns 0 whenever content is already loaded or the intent has no data URI, so
     * requestContent reaches it only as the last id source.
     */
    protected int parseContentIdFromUri() {
        if (content == null) {
            if (getIntent().getData() != null) {
                // Removes "/view/id", then takes the text after "content/" up to its last slash:
                // "/content/1234/view/id" becomes "/content/1234" and gives "1234", and
                // "/content/1234/title" also gives "1234".
                String id = getIntent().getData().getPath().replace("/view/id", "");
                String before = "content";
                String part = id.substring(id.indexOf(before) + before.length() + 1);
                if (part.contains("/"))
                    part = part.substring(0, part.lastIndexOf("/"));
                try {
                    // Parsed with the default-locale NumberFormat; text it cannot parse returns 0.
                    return NumberFormat.getInstance().parse(part).intValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                    return 0;
                }
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Reads the stored state for the content id, or 0 when no row exists; needs content set.
     */
    int getFavoriteState() {
        FavoriteRepository repository = new FavoriteRepository();
        if (repository.isFavorite(content.getId())) {
            return repository.getFavorite(content.getId()).state;
        }
        return 0;
    }

    ProgressIndicator createRequestCallback() {
        return new ShopLoadingIndicator(this);
    }

    ProgressIndicator createFavoriteCallback() {
        return new LoadingAnimationCallback(this);
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void onError(int code, String error) {
        PlayerApp.showShortToast(error);
    }

    /**
     * Showing starts a 250 ms fade that reverses and repeats forever after a 20 ms offset; hiding
     * removes the view from layout and drops the animation.
     */
    protected void setBlinkVisible(View targetView, boolean visible) {
        if (visible) {
            targetView.setVisibility(View.VISIBLE);
            fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(250);
            fadeInAnimation.setStartOffset(20);
            fadeInAnimation.setRepeatMode(Animation.REVERSE);
            fadeInAnimation.setRepeatCount(Animation.INFINITE);
            targetView.startAnimation(fadeInAnimation);
        } else {
            targetView.setVisibility(View.GONE);
            targetView.setAnimation(null);
        }
    }

    /**
     * Reassigned on every show by setBlinkVisible.
     */
    Animation fadeInAnimation;

    /**
     * Rebuilds one fragment per product in productContentsLayout; fragments left from an earlier
     * bind get register() first, and each new fragment gets unregister() once its view is added.
     */
    final synchronized void bindProducts() {
        if (productViews != null) {
            for (ShopProductFragment shopProductFragment : productViews) {
                shopProductFragment.register();
            }
        }
        ArrayList<ShopProduct> products = content.getProducts();
        productViews = new ShopProductFragment[products.size()];
        productContentsLayout.removeAllViews();
        for (int i = 0; i < products.size(); i++) {
            ShopProduct product = products.get(i);
            ShopProductFragment shopProductFragment;
            // Music content uses ShopMusicProductFragment; every other type uses
            // ShopProductFragment.
            if (contentType == ContentType.Music)
                shopProductFragment = new ShopMusicProductFragment(this);
            else
                shopProductFragment = new ShopProductFragment(this);
            productViews[i] = shopProductFragment;
            shopProductFragment.setProduct(product);
            shopProductFragment.setContent(content);
            shopProductFragment.setTitle(product.getName());
            LayoutInflater inflater = getLayoutInflater();
            productContentsLayout.addView(shopProductFragment.createView(inflater, productContentsLayout, null));
            shopProductFragment.unregister();
        }
        fileTagsLabel.setVisibility(products.size() > 0 ? View.VISIBLE : View.GONE);

        // The read button shows a generic read label unless there is exactly one product, which
        // supplies its own label; for Movie and Music the read word is replaced with play.
        String actionLabel = getResources().getString(R.string.player_lbl_read_product);
        if (productViews.length == 1) {
            actionLabel = productViews[0].getActionLabel();
        }
        if (contentType == ContentType.Movie || contentType == ContentType.Music) {
            actionLabel = actionLabel.replace(getString(R.string.player_lbl_read_product), getString(R.string.play_lable));
        }
        readButton.setText(actionLabel);
        // run the read action once if the caller asked for it
        if (getIntent().getBooleanExtra("readAction", false)) {
            // The extra is removed before reading, so a later bind, such as after the next resume,
            // does not start reading again.
            getIntent().removeExtra("readAction");
            startReading();
        }
    }

    /**
     * Logged-in users get their per-user product data first, and ShopContentDetailResponseHandler
     * receives the revalidate flag; logged-out users bind the products at once. Nothing happens
     * while content is null.
     */
    protected void fetchContent(boolean revalidate) {
        if (content != null) {
            if (!UserSession.isLoggedOut()) {
                ShopApi.fetchMyContent(createRequestCallback(), String.valueOf(contentId), new ShopContentDetailResponseHandler(this, revalidate));
            } else {
                bindProducts();
            }
        }
    }

    /**
     * Selected icons exist for Book, Movie and Music only; for other types the flag changes but
     * the icon stays as it was.
     */
    public void setFavoriteState(boolean state) {
        favorite = state;
        if (state) {
            if (contentType == ContentType.Book)
                favoriteButton.setImageResource(R.drawable.ic_tag_done);
            if (contentType == ContentType.Movie)
                favoriteButton.setImageResource(R.drawable.ic_tag_done_purple);
            if (contentType == ContentType.Music)
                favoriteButton.setImageResource(R.drawable.ic_tag_done_red);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_tag_plus);
        }
    }

    /**
     * Request code 1 with RESULT_OK relaunches this screen with the same intent and its extras, so
     * everything loads again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Calls register() on each fragment and drops the array, so bindProducts will not touch these
     * fragments again and startReading does nothing until the next bind.
     */
    @Override
    protected void onPause() {
        if (productViews != null) {
            for (ShopProductFragment shopProductFragment : productViews) {
                shopProductFragment.register();
            }
            productViews = null;
        }
        super.onPause();
    }

    /**
     * The details are requested again on every resume; a NullPointerException from that is caught.
     * A fresh progress object is then created and stopped.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            requestContent();
        } catch (NullPointerException e) {
            e.getMessage();
            e.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }
        if (createPlayerCallback() != null)
            createPlayerCallback().stop();
    }

    /**
     * Empty: this activity ignores the ProgressIndicator start and stop calls made on it.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

}
