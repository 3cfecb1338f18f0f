/*
 * Builds one list row that describes a game challenge from a single GameSettings. An icon sits on
 * the left, and a vertical column of details sits to its right. The column holds the name, the aim
 * text and a horizontal strip pairing the best-result text with a medal image. Everything is
 * created in the constructor, and gs is read only there.
 */
package au.com.norlenex;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views are added in a fixed order, so the horizontal root always shows the icon first and the
 * details column after it.
 */
class ChallengeAdapterView extends LinearLayout {

    public ChallengeAdapterView(Context context, GameSettings gs) {
        super(context);

        // Setup this Layout
        setOrientation(LinearLayout.HORIZONTAL);
        
        
        
        // The icon for this game/balloon, if it makes sense
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                                                     LinearLayout.LayoutParams.WRAP_CONTENT,
                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView icon = new ImageView(context);
        // getIcon() and getMedalImg() must return drawable resource ids, because setImageResource
        // resolves an int id rather than taking a bitmap.
        icon.setImageResource(gs.getIcon());
        addView(icon, iconParams);
            
        // Now the actual details
        LinearLayout.LayoutParams myParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
        // A nested vertical layout stacks the text lines while the outer horizontal layout keeps
        // them beside the icon.
        LinearLayout otherDetails = new LinearLayout(context);
        otherDetails.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                                                     LinearLayout.LayoutParams.WRAP_CONTENT,
                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so this 1-pixel gap does not scale with screen density.
        nameParams.setMargins(1,1,1,1);
        TextView nameField = new TextView(context);
        nameField.setText(gs.getName());
        // setTextSize(float) is in scaled pixels, so the name at 20 stands out against the 14 used
        // for the aim and best lines.
        nameField.setTextSize(20);
        nameField.setTextColor(Color.WHITE);
        otherDetails.addView(nameField, nameParams);
        
        LinearLayout.LayoutParams aimParams = new LinearLayout.LayoutParams(
                                                     LinearLayout.LayoutParams.WRAP_CONTENT,
                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
        aimParams.setMargins(1,1,1,1);
        TextView aimField = new TextView(context);
        aimField.setText(gs.getAimString());
        aimField.setTextSize(14);
        aimField.setTextColor(Color.WHITE);
        otherDetails.addView(aimField, aimParams);
        
        LinearLayout.LayoutParams bestLayoutParams = new LinearLayout.LayoutParams(
                                                             LinearLayout.LayoutParams.WRAP_CONTENT,
                                                             LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout bestLayout = new LinearLayout(context);
        // HORIZONTAL is inherited from LinearLayout, so it is the same constant as
        // LinearLayout.HORIZONTAL used above.
        bestLayout.setOrientation(HORIZONTAL);
        
        LinearLayout.LayoutParams bestParams = new LinearLayout.LayoutParams(
                                                           LinearLayout.LayoutParams.WRAP_CONTENT,
                                                           LinearLayout.LayoutParams.WRAP_CONTENT);
        bestParams.setMargins(1,1,1,1);
        TextView bestField = new TextView(context);
        bestField.setText(gs.getBestString());
        bestField.setTextSize(14);
        bestField.setTextColor(Color.WHITE);
        bestLayout.addView(bestField, bestParams);
        
        LinearLayout.LayoutParams medalParams = new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
        medalParams.setMargins(1,1,1,1);
        ImageView medalField = new ImageView(context);
        medalField.setImageResource(gs.getMedalImg());
        bestLayout.addView(medalField, medalParams);
        
        // The strip is added only after its own children, so it lands below the name and aim
        // lines.
        otherDetails.addView(bestLayout, bestLayoutParams);
        addView(otherDetails, myParams);
    }
}
