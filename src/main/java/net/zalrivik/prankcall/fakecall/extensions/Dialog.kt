/*
 * Shows a five-star rating dialog on an activity and sends the user either to the store listing or
 * to an email feedback chooser. Two inputs drive it: the five star images and a rating bar. Both
 * update the title, the description and the face icon, and both reveal the rate button. Star taps
 * update the shared local ratingNumber and go through handleRatingStar and resetStar. When the
 * rate button is pressed, that number and the bar's value decide the branch: 4 or more opens the
 * store through Utils.goToCHPlay, and anything lower opens feedback through sendFeedback.
 */
package net.zalrivik.prankcall.fakecall.extensions

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRatingBar

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.utils.Utils

fun AppCompatActivity.showRatingDialog() {
    // Built with cancelable = false. The only dismiss paths wired below are the rate button and
    // the maybe-later button.
    val dialog = onCreateDialog(this, layout = R.layout.dialog_rating_app, cancelable = false)
    // Captured and changed by every star lambda and read by the rate button. It stays 0 until a
    // star is tapped, so until then only the rating bar can select the store branch.
    var ratingNumber = 0
    dialog.show()
    // Each star handler runs in the same order: handleRatingStar sets the texts and icon, then
    // resetStar greys every star, then the first N stars are lit. Lighting must come after the
    // reset, or the reset would grey them again.
    dialog.findViewById<View>(R.id.ivStar1).setOnClickListener {
        ratingNumber = 1
        handleRatingStar(dialog = dialog,
            ratingNumber = ratingNumber,
            context = applicationContext)
        resetStar(dialog)
        dialog.findViewById<ImageView>(R.id.ivStar1)
            .setImageResource(R.drawable.ic_rating_enable)
    }
    dialog.findViewById<View>(R.id.ivStar2).setOnClickListener {
        ratingNumber = 2
        handleRatingStar(dialog = dialog,
            ratingNumber = ratingNumber,
            context = applicationContext)
        resetStar(dialog)
        dialog.findViewById<ImageView>(R.id.ivStar1).setImageResource(R.drawable.ic_rating_enable)
        dialog.findViewById<ImageView>(R.id.ivStar2).setImageResource(R.drawable.ic_rating_enable)
    }
    dialog.findViewById<View>(R.id.ivStar3).setOnClickListener {
        ratingNumber = 3
        handleRatingStar(dialog = dialog,
            ratingNumber = ratingNumber,
            context = applicationContext)
        resetStar(dialog)
        dialog.findViewById<ImageView>(R.id.ivStar1).setImageResource(R.drawable.ic_rating_enable)
        dialog.findViewById<ImageView>(R.id.ivStar2).setImageResource(R.drawable.ic_rating_enable)
        dialog.findViewById<ImageView>(R.id.ivStar3).setImageResource(R.drawable.ic_rating_enable)
    }
    // Stars 4 and 5 skip resetStar and set all five images explicitly. Star 4 greys star 5 itself,
    // so tapping 4 after 5 still shows exactly four lit stars.
    dialog.findViewById<View>(R.id.ivStar4).setOnClickListener {
        ratingNumber = 4
        handleRatingStar(dialog = dialog,
            ratingNumber = ratingNumber,
            context = applicationContext)
        dialog.findViewById<ImageView>(R.id.ivStar1).setImageResource(R.drawable.ic_rating_enable)
        dialog.findViewById<ImageView>(R.id.ivStar2).setImageResource(R.drawable.ic_rating_enable)
        dialog.findViewById<ImageView>(R.id.ivStar3).setImageResource(R.drawable.ic_rating_enable)
        dialog.findViewById<ImageView>(R.id.ivStar4).setImageResource(R.drawable.ic_rating_enable)
        dialog.findViewById<ImageView>(R.id.ivStar5).setImageResource(R.drawable.ic_rating_disable)
    }
    dialog.findViewById<View>(R.id.ivStar5).setOnClickListener {
        ratingNumber = 5
        handleRatingStar(dialog = dialog,
            ratingNumber = ratingNumber,
            context = applicationContext)
        dialog.findViewById<ImageView>(R.id.ivStar1).setImageResource(R.drawable.ic_rating_enable)
        dialog.findViewById<ImageView>(R.id.ivStar2).setImageResource(R.drawable.ic_rating_enable)
        dialog.findViewById<ImageView>(R.id.ivStar3).setImageResource(R.drawable.ic_rating_enable)
        dialog.findViewById<ImageView>(R.id.ivStar4).setImageResource(R.drawable.ic_rating_enable)
        dialog.findViewById<ImageView>(R.id.ivStar5).setImageResource(R.drawable.ic_rating_enable)
    }
    // Repeats the mapping in handleRatingStar for the rating bar. The float is truncated first, so
    // 3.5 becomes 3 and gives the bad texts and ic_rate_3. A value of 0 falls into else, leaving
    // both strings empty and the icon unchanged, yet those empty texts are still written and the
    // button is shown.
    dialog.findViewById<AppCompatRatingBar>(R.id.ratingbar)
        .setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            var title = ""
            var des = ""
            when (rating.toInt()) {
                1 -> {
                    title = this.getString(R.string.txt_title_bad)
                    des = this.getString(R.string.txt_content_bad)
                    dialog.findViewById<ImageView>(R.id.imgIconRate)
                        .setImageResource(R.drawable.ic_rate_1)
                }
                2 -> {
                    title = this.getString(R.string.txt_title_bad)
                    des = this.getString(R.string.txt_content_bad)
                    dialog.findViewById<ImageView>(R.id.imgIconRate)
                        .setImageResource(R.drawable.ic_rate_2)
                }
                3 -> {
                    title = this.getString(R.string.txt_title_bad)
                    des = this.getString(R.string.txt_content_bad)
                    dialog.findViewById<ImageView>(R.id.imgIconRate)
                        .setImageResource(R.drawable.ic_rate_3)
                }
                4 -> {
                    title = this.getString(R.string.txt_title_good)
                    des = this.getString(R.string.txt_content_good)
                    dialog.findViewById<ImageView>(R.id.imgIconRate)
                        .setImageResource(R.drawable.ic_rate_4)
                }
                5 -> {
                    title = this.getString(R.string.txt_title_good)
                    des = this.getString(R.string.txt_content_good)
                    dialog.findViewById<ImageView>(R.id.imgIconRate)
                        .setImageResource(R.drawable.ic_rate_5)
                }
                else -> {
                }
            }
            dialog.findViewById<TextView>(R.id.txtTitleDialogRating).setText(title)
            dialog.findViewById<TextView>(R.id.txtDesDialogRating).setText(des)
            dialog.findViewById<View>(R.id.btnRatingApp).visibility = View.VISIBLE

        }

    dialog.findViewById<View>(R.id.btnRatingApp).setOnClickListener {
        // Either source can select the store. For example, with the bar at 2.0 and star 5 tapped,
        // ratingNumber is 5, so the user goes to the store. With the bar at 3.9 and no star
        // tapped, the bar reads below 4 and ratingNumber is 0, so feedback opens.
        if (dialog.findViewById<AppCompatRatingBar>(R.id.ratingbar).rating >= 4 || ratingNumber >= 4) {
            dialog.dismiss()
            Utils.goToCHPlay(this@showRatingDialog)
        } else {
            dialog.dismiss()
            sendFeedback(this@showRatingDialog)
        }
        // Runs after either branch, so low ratings are recorded as rated too. The maybe-later
        // button never reaches this call.
        Utils.setIsRating(applicationContext)
    }

    dialog.findViewById<View>(R.id.btnMaybeLater).setOnClickListener {
        dialog.dismiss()
    }
}

/**
 * Opens a chooser for an email draft to the address stored in the email_feedback string. The
 * subject is the txt_help_to_improve_us_email_subject format filled with the app name.
 */
fun sendFeedback(activity: AppCompatActivity) {
    try {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        // The mailto: scheme with ACTION_SENDTO limits matches to email apps. The recipient
        // travels in EXTRA_EMAIL rather than in the URI.
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(activity.getString(R.string.email_feedback)))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
            String.format(activity.getString(R.string.txt_help_to_improve_us_email_subject),
                activity.getString(R.string.app_name)))
        activity.startActivity(Intent.createChooser(emailIntent, "Send Feedback"))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(activity, activity.getString(R.string.txt_no_mail_found), Toast.LENGTH_SHORT)
            .show()
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * Ratings 1–3 get the bad title and content, and 4–5 get the good ones, each with its own
 * ic_rate_N icon. Any other value leaves both strings empty and the icon as it was, but the texts
 * are still overwritten and the rate button is still made visible.
 */
private fun handleRatingStar(dialog: Dialog, ratingNumber: Int, context: Context) {
    var title = ""
    var des = ""
    when (ratingNumber) {
        1 -> {
            title = context.getString(R.string.txt_title_bad)
            des = context.getString(R.string.txt_content_bad)
            dialog.findViewById<ImageView>(R.id.imgIconRate).setImageResource(R.drawable.ic_rate_1)
        }
        2 -> {
            title = context.getString(R.string.txt_title_bad)
            des = context.getString(R.string.txt_content_bad)
            dialog.findViewById<ImageView>(R.id.imgIconRate).setImageResource(R.drawable.ic_rate_2)
        }
        3 -> {
            title = context.getString(R.string.txt_title_bad)
            des = context.getString(R.string.txt_content_bad)
            dialog.findViewById<ImageView>(R.id.imgIconRate).setImageResource(R.drawable.ic_rate_3)
        }
        4 -> {
            title = context.getString(R.string.txt_title_good)
            des = context.getString(R.string.txt_content_good)
            dialog.findViewById<ImageView>(R.id.imgIconRate).setImageResource(R.drawable.ic_rate_4)
        }
        5 -> {
            title = context.getString(R.string.txt_title_good)
            des = context.getString(R.string.txt_content_good)
            dialog.findViewById<ImageView>(R.id.imgIconRate).setImageResource(R.drawable.ic_rate_5)
        }
    }
    dialog.findViewById<TextView>(R.id.txtTitleDialogRating).text = title
    dialog.findViewById<TextView>(R.id.txtDesDialogRating).text = des
    dialog.findViewById<View>(R.id.btnRatingApp).visibility = View.VISIBLE
}

/**
 * Greys all five stars. Callers then re-light the first N stars, so the visible count matches the
 * tapped star.
 */
private fun resetStar(dialog: Dialog) {
    val listStar = arrayOf<ImageView>(dialog.findViewById<ImageView>(R.id.ivStar1),
        dialog.findViewById<ImageView>(R.id.ivStar2),
        dialog.findViewById<ImageView>(R.id.ivStar3),
        dialog.findViewById<ImageView>(R.id.ivStar4),
        dialog.findViewById<ImageView>(R.id.ivStar5))
    for (i in 0..4) {
        listStar[i].setImageResource(R.drawable.ic_rating_disable)
    }
}
