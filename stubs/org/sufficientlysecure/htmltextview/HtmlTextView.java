// Stand-in for the HtmlTextView library (org.sufficientlysecure:html-textview, not on Maven
// Central): a TextView that shows HTML rendered.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the HTML rendered; imageGetter gives the pictures of its img tags. */
    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // Only platform tags; the library handles more.
        setText(Html.fromHtml(html, imageGetter, null));
    }
}
