/*
 * Loads one page of wallpaper records from BusinessController and publishes either the list or the
 * failure through LiveData. A type of 1 picks the static fetch and any other type the dynamic one,
 * and the enqueued callback writes to wallPapers or loadError.
 */
package com.branevan.qsbz.shelf.module.make.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.branevan.qsbz.shelf.home.WallPaperBean
import com.branevan.qsbz.shelf.n.BusinessController
import com.branevan.qsbz_base.h.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MakeHistoryViewModel : ViewModel() {
    val wallPapers = MutableLiveData<ArrayList<WallPaperBean>>()
    val loadError = MutableLiveData<Throwable>()
    fun loadWallPapers(type: Int, page: Int, pageSize: Int) {
        // Only type 1 uses pageSize. Other types pass type and page, so pageSize is ignored for
        // them.
        val call = if (type==1){
            BusinessController.instance.fetchUserStaticMakes(page, pageSize)
        }else{
            BusinessController.instance.fetchUserDynamicMakes(type, page)
        }
        call.enqueue(object :
            Callback<BaseResponse<ArrayList<WallPaperBean>>> {
            override fun onResponse(
                call: Call<BaseResponse<ArrayList<WallPaperBean>>>,
                apiResponse: Response<BaseResponse<ArrayList<WallPaperBean>>>
            ) {
                // A null body, as Retrofit gives for unsuccessful responses, or null data posts an
                // empty list rather than an error.
                wallPapers.value = apiResponse.body()?.data ?: arrayListOf()
            }

            override fun onFailure(
                call: Call<BaseResponse<ArrayList<WallPaperBean>>>,
                e: Throwable
            ) {
                loadError.value = e
            }
        })
    }
}
