/*
 * The WebView only displays pages; the image list comes from a separate HTTP fetch of currentUrl
 * on an AsyncTask, not from the rendered content. currentUrl is set both by openPage and by
 * onPageFinished, so after link clicks and redirects it names the page being viewed, and it stays
 * null until one of them runs. openPage saves every address it opens through PrefUtils, and
 * onCreate reads that value back to choose the first page.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-app browser for hiding images from the web: the user opens a page, and "Hide images" collects
 * the image addresses the page holds and hands them to LoadImagesFromUrlActivity as "LoadImages".
 * The last opened page is kept as the default link.
 */
public class LoadUrlActivity extends BaseActivity {
    private static final String DEFAULT_LINK = "https://www.google.com";
    /**
     * Captures the quoted src value of each img tag in any letter case. The whitespace required
     * before src keeps data-src from matching, and the negated class spans line breaks: for <IMG
     * class='a' src="/p.png"> group 1 is /p.png, while unquoted values are not matched.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private EditText editUrl;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * The hide-images button does nothing while this is still null.
     */
    private String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_url);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        getSupportActionBar().setTitle(R.string.load_url_title);

        editUrl = findViewById(R.id.edit_url);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.load_url_progress);
        Button buttonGo = findViewById(R.id.button_go);
        Button buttonHideImages = findViewById(R.id.button_hide_images);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Keeps currentUrl and the address field in step with the page actually shown.
                currentUrl = url;
                editUrl.setText(url);
            }
        });

        buttonGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(editUrl.getText().toString().trim());
            }
        });
        editUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    openPage(editUrl.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        buttonHideImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUrl != null) {
                    new CollectImages().execute(currentUrl);
                }
            }
        });

        // Falls back to DEFAULT_LINK only when no link has been saved.
        String link = PrefUtils.getPrefDefaultLink(this);
        openPage(link != null ? link : DEFAULT_LINK);
    }

    /**
     * A page typed without a scheme is opened over http.
     */
    private void openPage(String url) {
        // Empty input is ignored, leaving the current page and saved link unchanged.
        if (url.isEmpty()) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        currentUrl = url;
        editUrl.setText(url);
        // Saved before loading, so even a page that fails to load becomes the next default.
        PrefUtils.setPrefDefaultLink(this, url);
        webView.loadUrl(url);
    }

    /**
     * Reads the page's HTML and returns the absolute address of every image it holds, once each.
     */
    static ArrayList<String> collectImages(String pageUrl) throws Exception {
        // Any failure to connect or read propagates to the caller; the AsyncTask turns it into the
        // failure toast.
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
        // Sends Utility.PATH_MOBILE_VIEW, trimmed, as the User-Agent header.
        connection.setRequestProperty("User-Agent", Utility.PATH_MOBILE_VIEW.trim());
        StringBuilder html = new StringBuilder();
        // Lines are rejoined with '\n', and since the pattern's negated class crosses newlines,
        // img tags split over several lines still match.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                html.append(line).append('\n');
            }
        } finally {
            // Runs even when reading throws, so the connection is always closed.
            connection.disconnect();
        }
        // After the read, getURL reflects any redirect the connection followed, so relative
        // sources resolve against the page actually served.
        URL base = connection.getURL();
        ArrayList<String> images = new ArrayList<>();
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            String src = matcher.group(1).trim();
            // Inline data: sources have no address to fetch and are skipped.
            if (src.startsWith("data:")) {
                continue;
            }
            String absolute = new URL(base, src).toString();
            // The contains check drops repeats while keeping the order the tags appear in the
            // page.
            if (!images.contains(absolute)) {
                images.add(absolute);
            }
        }
        return images;
    }

    private class CollectImages extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            try {
                // Any exception becomes null, which onPostExecute tells apart from an empty list
                // to choose the failure toast over the no-images toast.
                return collectImages(urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> images) {
            progressBar.setVisibility(View.GONE);
            if (images == null) {
                Toast.makeText(LoadUrlActivity.this, R.string.load_url_failed, Toast.LENGTH_SHORT).show();
            } else if (images.isEmpty()) {
                Toast.makeText(LoadUrlActivity.this, R.string.load_url_no_images, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(LoadUrlActivity.this, LoadImagesFromUrlActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from calling onUserLeaveHint
                // here, which would otherwise run finishAffinity and close the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // The ArrayList is Serializable, so the whole list travels as one extra.
                intent.putExtra(Utility.LOAD_IMAGES, images);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and leaves the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving for another app finishes every activity of the task.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, the whole task is finished before the pause
        // completes.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
