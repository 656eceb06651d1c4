/*
 * Fetches home wallpapers and category lists through BusinessController and publishes each result
 * to LiveData for the UI to observe. Each load call enqueues an asynchronous Retrofit request, and
 * its callback sets one LiveData field. Wallpaper failures go to loadError, while category
 * failures publish nothing.
 */
package com.branevan.qsbz.shelf.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.branevan.qsbz.shelf.n.BusinessController
import com.branevan.qsbz_base.h.BaseResponse

import retrofit2.Response
import retrofit2.Callback
import retrofit2.Call

class HomeViewModel : ViewModel() {

    val wallpapers = MutableLiveData<CategoryWallpapers>()
    val categories = MutableLiveData<List<CategoryBean>>()
    /**
     * Set only by loadHomeItems failures.
     */
    val loadError = MutableLiveData<Throwable>()

    fun loadHomeItems(
        categoryId: Int,
        page: Int,
        pageSize: Int = 10,
        offset: Int = 0
    ) {
        BusinessController.instance.fetchHomeItems(categoryId, page, pageSize, offset)
            .enqueue(object : Callback<BaseResponse<ArrayList<HomeItemBean>>> {
                override fun onFailure(
                    call: Call<BaseResponse<ArrayList<HomeItemBean>>>,
                    throwable: Throwable,
                ) {
                    loadError.value = throwable
                }

                override fun onResponse(
                    call: Call<BaseResponse<ArrayList<HomeItemBean>>>,
                    response: Response<BaseResponse<ArrayList<HomeItemBean>>>,
                ) {
                    // A missing body or null data becomes an empty list, so observers still get a
                    // result for the category.
                    val data = response.body()?.data ?: arrayListOf()
                    // Only type 0 items that carry a wallpaper are published
                    wallpapers.value = CategoryWallpapers(categoryId, ArrayList<WallPaperBean>().apply {
                        // For items typed 0, 1, 0 where the last has null data, only the first
                        // item's wallpaper is kept.
                        addAll(data.filter { it.type == 0 && it.data != null }.map { it.data!! })
                    })
                }
            })
    }

    fun loadCategories(bizType: Int) {
        BusinessController.instance.fetchCategories(bizType)
            .enqueue(object : Callback<BaseResponse<List<CategoryBean>>> {
                override fun onFailure(
                    call: Call<BaseResponse<List<CategoryBean>>>,
                    throwable: Throwable,
                ) {
                }

                override fun onResponse(
                    call: Call<BaseResponse<List<CategoryBean>>>,
                    response: Response<BaseResponse<List<CategoryBean>>>,
                ) {
                    // A missing body or data publishes an empty list here too.
                    val list = response.body()?.data ?: emptyList()
                    categories.value = list
                }

            })
    }

    /**
     * Carries the requested categoryId with the list so observers can match results to the
     * category they asked for.
     */
    data class CategoryWallpapers(val category: Int, val list: ArrayList<WallPaperBean>)
}
