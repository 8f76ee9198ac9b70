/*
 * Exposes offline map data to observers as LiveData: the full set, its combined up-to-date status,
 * and a filtered subset with its own status. Each load call first clears the full list and the
 * filtered status. It then reads the repository on the IO dispatcher, aggregates the data, filters
 * it by rectangle, route stage, tour or track, and posts the results, ending with the full list. A
 * separate stream mirrors the repository's database initialization flow, and the trailing members
 * only forward to these properties and loaders.
 */
package ch.syritra.plus.offlinemaps

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import ch.syritra.shared.database.RouteStageInfo
import io.ralmetra.offlinemap.offline.DataUpToDateInfo
import io.ralmetra.offlinemap.offline.OfflineData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import offlinemaps.data.OfflineDataRepository
import app.layers.OfflineMapHelper.aggregateUpToDateInfo
import app.layers.OfflineMapHelper.filterByRouteStage
import app.layers.OfflineMapHelper.filterByTourId
import app.layers.OfflineMapHelper.filterByTrackId
import app.layers.OfflineMapHelper.findByTimestamp

class PlusOfflineSetInfoViewModel(private val offlineDataRepository: OfflineDataRepository) :
    ViewModel() {

  /**
   * Collects the repository flow in viewModelScope's context, so collection runs only while the
   * LiveData has active observers and stops when the ViewModel is cleared.
   */
  val isDatabaseInitialized: LiveData<Boolean> = offlineDataRepository.databaseInitializationStateFlow
      .asLiveData(viewModelScope.coroutineContext)

  /**
   * Each backing field is mutable only inside the class, and its getter exposes it read-only;
   * values can be null because the loaders post null to reset them.
   */
  private val _offlineData = MutableLiveData<List<OfflineData>>()
  val offlineData: LiveData<List<OfflineData>>
    get() = _offlineData

  private val _upToDateInfo = MutableLiveData<DataUpToDateInfo>()
  val upToDateInfo: LiveData<DataUpToDateInfo>
    get() = _upToDateInfo

  private val _rectOfflineData = MutableLiveData<List<OfflineData>>()
  val rectOfflineData: LiveData<List<OfflineData>>
    get() = _rectOfflineData

  private val _rectUpToDateInfo = MutableLiveData<DataUpToDateInfo>()
  val rectUpToDateInfo: LiveData<DataUpToDateInfo>
    get() = _rectUpToDateInfo

  /**
   * Posting null first shows observers a cleared list while the read runs; the filtered values are
   * reset too, because this call produces no subset.
   */
  fun loadAllOfflineDataInfo() {
    _offlineData.postValue(null)
    _rectUpToDateInfo.postValue(null)
    viewModelScope.launch(Dispatchers.IO) {
      val offlineData = offlineDataRepository.getOfflineData()
      val upToDateInfo = offlineData.aggregateUpToDateInfo()
      _upToDateInfo.postValue(upToDateInfo)
      _rectUpToDateInfo.postValue(null)
      _rectOfflineData.postValue(null)
      // The full list goes out last, after the aggregate and the cleared filtered values it
      // belongs with.
      _offlineData.postValue(offlineData)
    }
  }

  fun loadOfflineDataInfoRect(rectangleId: Long) {
    _offlineData.postValue(null)
    _rectUpToDateInfo.postValue(null)
    viewModelScope.launch(Dispatchers.IO) {
      val offlineData = offlineDataRepository.getOfflineData()
      _upToDateInfo.postValue(offlineData.aggregateUpToDateInfo())
      // findByTimestamp is handed the rectangle id and yields one entry, which is wrapped into a
      // one-element list; if the data or the lookup result is null, filteredData stays null.
      val filteredData =
          offlineData?.let { it.findByTimestamp(rectangleId) } // find rect
              ?.let { listOf(it) }
      // filteredData can be null here, so aggregateUpToDateInfo takes a nullable receiver.
      _rectUpToDateInfo.postValue(filteredData.aggregateUpToDateInfo())
      _rectOfflineData.postValue(filteredData)
      _offlineData.postValue(offlineData)
    }
  }

  fun loadOfflineDataInfoRoute(route: RouteStageInfo) {
    _offlineData.postValue(null)
    _rectUpToDateInfo.postValue(null)
    viewModelScope.launch(Dispatchers.IO) {
      val offlineData = offlineDataRepository.getOfflineData()
      _upToDateInfo.postValue(offlineData.aggregateUpToDateInfo())
      // Wrapping the filter result in a list and flattening it returns the same elements, e.g. [a,
      // b] becomes [[a, b]] and then [a, b]; null data leaves filteredData null.
      val filteredData = offlineData?.let { it.filterByRouteStage(route) }
          ?.let { listOf(it) }?.flatten()
      _rectUpToDateInfo.postValue(filteredData.aggregateUpToDateInfo())
      _rectOfflineData.postValue(filteredData)
      _offlineData.postValue(offlineData)
    }
  }

  fun loadOfflineDataInfoTour(tourId: Long) {
    _offlineData.postValue(null)
    _rectUpToDateInfo.postValue(null)
    viewModelScope.launch(Dispatchers.IO) {
      val offlineData = offlineDataRepository.getOfflineData()
      _upToDateInfo.postValue(offlineData.aggregateUpToDateInfo())
      // Same steps as the route loader, with entries chosen by tour id.
      val filteredData = offlineData?.let { it.filterByTourId(tourId) }
          ?.let { listOf(it) }?.flatten()
      _rectUpToDateInfo.postValue(filteredData.aggregateUpToDateInfo())
      _rectOfflineData.postValue(filteredData)
      _offlineData.postValue(offlineData)
    }
  }

  fun loadOfflineDataInfoTrack(trackId: Long) {
    _offlineData.postValue(null)
    _rectUpToDateInfo.postValue(null)
    viewModelScope.launch(Dispatchers.IO) {
      val offlineData = offlineDataRepository.getOfflineData()
      _upToDateInfo.postValue(offlineData.aggregateUpToDateInfo())
      // Same steps again, with entries chosen by track id.
      val filteredData = offlineData?.let { it.filterByTrackId(trackId) }
          ?.let { listOf(it) }?.flatten()
      _rectUpToDateInfo.postValue(filteredData.aggregateUpToDateInfo())
      _rectOfflineData.postValue(filteredData)
      _offlineData.postValue(offlineData)
    }
  }

  /**
   * Resets only the filtered subset and its status; the full list and the overall status keep
   * their last values.
   */
  fun clearRectOfflineData() {
    _rectUpToDateInfo.postValue(null)
    _rectOfflineData.postValue(null)
  }

  /**
   * initialized and savedMapsAvailable both return the initialization stream, while
   * dataUpToDateInfo returns the filtered status rather than the overall one.
   */
  val initialized: LiveData<Boolean> get() = isDatabaseInitialized
  val dataUpToDate: LiveData<DataUpToDateInfo> get() = upToDateInfo
  val savedMapsAvailable: LiveData<Boolean> get() = isDatabaseInitialized
  val updateInfo: LiveData<DataUpToDateInfo> get() = upToDateInfo
  val dataUpToDateInfo: LiveData<DataUpToDateInfo> get() = rectUpToDateInfo
  fun refresh() = loadAllOfflineDataInfo()
  fun loadOfflineData() = loadAllOfflineDataInfo()
  fun loadRectSetInfo(rectangleId: Long) = loadOfflineDataInfoRect(rectangleId)
  fun loadRouteSetInfo(route: RouteStageInfo) = loadOfflineDataInfoRoute(route)
  /**
   * Behaves exactly like loadRouteSetInfo and keeps no copy of the route.
   */
  fun setRouteStageInfo(route: RouteStageInfo) = loadOfflineDataInfoRoute(route)
  fun loadTourSetInfo(tourId: Long) = loadOfflineDataInfoTour(tourId)
  fun loadInfo(tourId: Long) = loadOfflineDataInfoTour(tourId)
  fun loadTrackSetInfo(trackId: Long) = loadOfflineDataInfoTrack(trackId)
  /**
   * loadOfflineInfo and refreshOfflineInfo both run the same track loader as loadTrackSetInfo.
   */
  fun loadOfflineInfo(trackId: Long) = loadOfflineDataInfoTrack(trackId)
  fun refreshOfflineInfo(trackId: Long) = loadOfflineDataInfoTrack(trackId)
  fun resetState() = clearRectOfflineData()
}
