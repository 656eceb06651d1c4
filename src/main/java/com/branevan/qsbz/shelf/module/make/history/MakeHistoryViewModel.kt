package com.branevan.qsbz.shelf.module.make.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.branevan.qsbz.shelf.home.WallPaperBean
import com.branevan.qsbz.shelf.n.BusinessController
import com.branevan.qsbz_base.h.BaseResponse
import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse

class MakeHistoryViewModel : ViewModel() {
    val wallPapers = MutableLiveData<ArrayList<WallPaperBean>>()
    val loadError = MutableLiveData<Throwable>()
    fun loadWallPapers(type: Int, offset: Int, limit: Int) {
        val call = if (type==1){
            BusinessController.instance.fetchWallpaperList(offset, limit)
        }else{
            BusinessController.instance.fetchWallpapers(type, offset)
        }
        call.enqueue(object :
            ApiCallback<BaseResponse<ArrayList<WallPaperBean>>> {
            override fun onResponse(
                call: ApiCall<BaseResponse<ArrayList<WallPaperBean>>>,
                apiResponse: ApiResponse<BaseResponse<ArrayList<WallPaperBean>>>
            ) {
                wallPapers.value = apiResponse.body()?.data ?: arrayListOf()
            }

            override fun onFailure(
                call: ApiCall<BaseResponse<ArrayList<WallPaperBean>>>,
                e: Throwable
            ) {
                loadError.value = e
            }
        })
    }
}
