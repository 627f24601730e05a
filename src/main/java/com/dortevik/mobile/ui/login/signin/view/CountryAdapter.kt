/*
 * Feeds a spinner-style list of countries and binds each row's name, flag and selection marker.
 * The closed view and the dropdown rows inflate different layouts but share one binder,
 * getItemView. That binder asks CountryFlagUtil how to show the flag, then sets a bundled
 * resource, loads a file through Picasso, or shows a placeholder and hands the country key to the
 * constructor callback. setData and setSelection replace state and call notifyDataSetChanged so
 * visible rows are rebound.
 */
package com.dortevik.mobile.ui.login.signin.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dortevik.mobile.R
import com.dortevik.mobile.utilities.LocalizationUtils
import com.squareup.picasso.Picasso
import java.io.File

class CountryAdapter(
    context: Context,
    private val countryFlagProvider: (String) -> Unit
) : BaseAdapter() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var countries: List<CountryVO> = emptyList()
    /**
     * Index of the marked row, with INVALID_ID meaning none; setData does not reset it, so it
     * keeps pointing at the same position in a new list.
     */
    private var selectedIndex = INVALID_ID
    private val selectedItemColor: Int = ContextCompat.getColor(context, R.color.selected_menu_btn_color)

    fun setData(countries: List<CountryVO>) {
        this.countries = countries.toMutableList()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = countries.size

    override fun getItem(position: Int): CountryVO = countries[position]

    /**
     * Ids are plain positions, so they do not follow a country when setData reorders the list.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    fun setSelection(position: Int) {
        selectedIndex = position
        notifyDataSetChanged()
    }

    fun getSelection(): Int = selectedIndex

    override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
        val view = view.let {
            // A recycled view is reused only if its tag says it came from this layout; a view with
            // no tag reads as "null" and is reinflated, so closed and dropdown layouts never swap.
            if (it == null || it.tag.toString() != DROPDOWN) {
                layoutInflater.inflate(R.layout.layout_login_country_dropdown_item, parent, false).apply {
                    tag = DROPDOWN
                }
            } else {
                it
            }
        }
        return getItemView(position, view)
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val view = view.let {
            if (it == null || it.tag.toString() != NON_DROPDOWN) {
                layoutInflater.inflate(R.layout.layout_login_country_non_dropdown_item, parent, false).apply {
                    tag = NON_DROPDOWN
                }
            } else {
                it
            }
        }
        return getItemView(position, view)
    }

    private fun getItemView(position: Int, view: View): View {
        val country = getItem(position)

        val nameView = view.findViewById<TextView>(R.id.country_name)
        // A name that is null or only blanks, such as "  ", falls back to the localized name.
        nameView.text = country.name?.takeIf { it.isNotBlank() }
            ?: LocalizationUtils.getLocalizedCountryName(view.context, country)
        val flagImage = view.findViewById<ImageView>(R.id.flag_image)

        when (val flag = CountryFlagUtil.getCountryFlag(view.context, country)) {
            is CountryFlagResult.LocalFlag -> {
                // The image drawable is cleared so a placeholder left by an earlier row does not
                // cover the bundled flag.
                flagImage.setBackgroundResource(flag.resId)
                flagImage.setImageDrawable(null)
            }
            is CountryFlagResult.RemoteFlag -> {
                // Both layers are cleared first because the recycled view may still show another
                // country's flag.
                flagImage.setBackgroundResource(0)
                flagImage.setImageDrawable(null)
                Picasso.get()
                    .load(File(flag.filePath))
                    .placeholder(flag.placeholder)
                    .into(flagImage)
            }
            is CountryFlagResult.NoFlag -> {
                flagImage.setBackgroundResource(0)
                // The placeholder goes in the image layer and the background is cleared, the
                // reverse of the local case.
                flagImage.setImageDrawable(flag.placeholder)
                countryFlagProvider(country.countryKey)
            }
        }

        val selectedImage = view.findViewById<ImageView>(R.id.selector)
        // Only the row whose position equals the stored selection shows the marker, in both the
        // closed view and the dropdown.
        selectedImage.visibility = if (position == INVALID_ID || position != getSelection()) View.GONE else View.VISIBLE

        return view
    }

    companion object {
        private const val INVALID_ID = -1
        private const val DROPDOWN = "dropdown"
        private const val NON_DROPDOWN = "non_dropdown"
    }
}
