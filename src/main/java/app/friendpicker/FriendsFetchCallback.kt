package app.friendpicker

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Hands the body of a successful response to the callback; a non-2xx response as HttpException,
 * a failed call as its throwable.
 */
class FriendsFetchCallback<T>(private val callback: (T?, Throwable?) -> Unit) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        // A 2xx with an empty body still counts as success and hands (null, null) to the callback.
        if (response.isSuccessful) callback.invoke(response.body(), null) else callback.invoke(null, HttpException(response))
    }

    override fun onFailure(call: Call<T>, t: Throwable) = callback.invoke(null, t)
}
