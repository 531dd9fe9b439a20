/*
 * Draws the activity-scoped PickerViewModel's rows and turns taps into checks or a result. The
 * ViewModel's items, emptyState and users LiveData trigger every redraw. The fragment only reads
 * settings from it and calls search, updateChecked, getCheckedUsers and loadItems. In single mode
 * a tap returns that user at once. In multi mode taps toggle checks up to maxPickableCount, and
 * the confirm button, enabled only inside the min..max range, returns the checked users.
 */
package app.picker.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.friendpicker.FriendPickerManager
import app.friendpicker.util.PickerInitializer
import app.picker.viewmodel.PickerViewModel
import com.kakao.sdk.partner.friend.model.Item
import com.kakao.sdk.partner.friend.model.MultiPickerRequestParams
import com.kakao.sdk.partner.friend.model.PickerRequestParams
import com.kakao.sdk.partner.friend.model.SelectedUser
import com.kakao.sdk.partner.friend.model.SelectedUsers
import com.kakao.sdk.v2.partner.friend.R

/**
 * Shows the items of the activity's PickerViewModel, lets the user search and pick, and sends the
 * picked users back through the result receiver.
 */
class FriendListFragment : Fragment(R.layout.fragment_friend_list) {

    private lateinit var viewModel: PickerViewModel
    /**
     * Latest list from viewModel.items; it starts empty, so the adapter reports zero rows before
     * the first emission.
     */
    private var rows: List<Item> = emptyList()

    private val adapter = object : BaseAdapter() {
        override fun getCount() = rows.size
        override fun getItem(position: Int) = rows[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = rows[position]
            // Only users in multi mode get the checkable multiple-choice row; headers, dividers,
            // the empty-search row and single-mode users use the plain text row.
            val layout = if (item is Item.User && !viewModel.isSingle) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_1
            return (layoutInflater.inflate(layout, parent, false) as TextView).apply {
                when (item) {
                    is Item.Header -> text = item.title
                    is Item.User -> {
                        text = item.nickname
                        // Disabling the view does not stop performItemClick; the list's click
                        // listener checks selectable again.
                        isEnabled = item.selectable
                        (this as? Checkable)?.isChecked = item.checked
                    }
                    // A divider reuses the plain text row, set to 2 pixels high and grey.
                    Item.Divider -> { height = 2; setBackgroundColor(Color.GRAY) }
                    Item.EmptySearchResult -> setText(R.string.no_result)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Activity scope, so the fragment shares the activity's instance and its state outlives
        // the fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(PickerViewModel::class.java)
        // Throws ClassCastException if param is any other Parcelable; multi entries pass the
        // MultiPickerRequestParams subclass.
        val params = viewModel.param as PickerRequestParams
        val multi = params as? MultiPickerRequestParams
        // Single-pick params carry no counts, so the cap becomes Int.MAX_VALUE and the tap check
        // never refuses.
        val max = multi?.maxPickableCount ?: Int.MAX_VALUE
        val list = view.findViewById<ListView>(R.id.list)
        val picked = view.findViewById<TextView>(R.id.picked)
        val confirm = view.findViewById<Button>(R.id.confirm)

        requireActivity().title = params.title
        if (viewModel.isPopup) {
            // Uses the size PickerInitializer computed, e.g. a 1080x1920 display gives 972x1536.
            PickerInitializer.instance.let { requireActivity().window.setLayout(it.popupWidth, it.popupHeight) }
        }
        list.adapter = adapter
        // enableIndex is nullable; only an explicit true turns fast scroll on, so null counts as
        // off.
        list.isFastScrollEnabled = params.enableIndex == true
        // Each emission, search results included, replaces all rows and redraws the whole list.
        viewModel.items.observe(viewLifecycleOwner) { rows = it; adapter.notifyDataSetChanged() }
        viewModel.emptyState.observe(viewLifecycleOwner) {
            view.findViewById<View>(R.id.empty).visibility = if (it) View.VISIBLE else View.GONE
        }
        // Search stays hidden unless enableSearch is exactly true; every edit, clearing included,
        // goes to viewModel.search.
        if (params.enableSearch == true) view.findViewById<EditText>(R.id.search).apply {
            visibility = View.VISIBLE
            hint = params.searchPlaceHolder
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) = viewModel.search(s.toString())
            })
        }
        if (!viewModel.isSingle) {
            confirm.visibility = View.VISIBLE
            // The picked-names line shows only in multi mode, and only when showPickedFriend is
            // true.
            if (multi?.showPickedFriend == true) picked.visibility = View.VISIBLE
        }
        // Runs on every check change: nicknames are joined with ", " (null as empty), and the
        // redraw refreshes the check marks.
        viewModel.users.observe(viewLifecycleOwner) { users ->
            picked.text = users.joinToString { it.nickname.orEmpty() }
            // Default minimum is 1; with min=2, max=2, one pick disables confirm and two enable
            // it. Single mode gets 1..Int.MAX_VALUE, but its button stays hidden.
            confirm.isEnabled = users.size in (multi?.minPickableCount ?: 1)..max
            adapter.notifyDataSetChanged()
        }
        list.setOnItemClickListener { _, _, position, _ ->
            val user = rows[position] as? Item.User
            when {
                // Headers, dividers, the empty-search row and unselectable users do nothing.
                user == null || !user.selectable -> {}
                viewModel.isSingle -> sendResult(listOf(user))
                // Unchecking always goes through; checking only while fewer than max are checked,
                // so with max=2 a third tap is ignored.
                user.checked || viewModel.getCheckedUsers().size < max -> viewModel.updateChecked(user, !user.checked)
            }
        }
        confirm.setOnClickListener { sendResult(viewModel.getCheckedUsers()) }
        // loadItems appends, and the ViewModel outlives a recreation
        if (viewModel.items.value == null) viewModel.loadItems()
    }

    /**
     * Sends RESULT_OK before clearing and finishing, so the callback receives the users even
     * though the screen then closes.
     */
    private fun sendResult(users: List<Item.User>) {
        viewModel.resultReceiver.send(Activity.RESULT_OK, Bundle().apply {
            putParcelable("key.selected.users", SelectedUsers(users.size, users.map { SelectedUser(it.uuid, it.nickname, it.profileThumbnailImage) }))
        })
        // Empties the manager's cached friends once the result is out.
        FriendPickerManager.clear()
        requireActivity().finish()
    }
}
