/*
 * Drives the screen for choosing a customer to link to customerInfo as a relation. start lists the
 * customers, leaving out customerInfo itself. A click loads the relation choices together with the
 * current relation code and opens a picker. Choosing an entry sends checkRelation and, on success,
 * closes the screen with customerInfo as the result and posts a CustomerChangedEvent on RxBus. The
 * relation dictionary is fetched once and reused through relationList.
 */
package com.dallelix.insurance.modules.customercenter.presenter;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.event.CustomerChangedEvent;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerQuery;
import com.dallelix.insurance.modules.customercenter.jsonbean.RelationEntry;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.widget.TabSubView;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AddRelationShipPresenterImpl implements CustomerContrack.AddRelationShipPresenter, Serializable {

	private CustomerContrack.AddRelationShipView view;
	private CustomerInfo customerInfo;
	private CustomerDataControl dataControl;

	/**
	 * Cache of relation choices, filled by the first successful getList load and null until then.
	 */
	private List<HQDataDicItem> relationList;

	public AddRelationShipPresenterImpl(CustomerContrack.AddRelationShipView view, CustomerInfo customerInfo) {
		this.view = view;
		this.customerInfo = customerInfo;
		dataControl = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");
		view.setPresenter(this);
	}

	@Override
	public void start() {
		view.hideEmptyView();
		view.hideBottomView();
		view.setTitle("选择关系人");
		view.initActionBar();
		queryCustomerList(null);
	}

	@Override
	public void stop() {

	}

	@Override
	public void onCustomerClick(final CustomerInfo customer) {
		// The picker needs both the relation entries and the current relation key. zipWith emits
		// only once both have arrived. If either fails, the error message is shown and no
		// picker opens.
		Observable<List<HQDataDicItem>> entriesObservable = getList();

		// The current relation code between the clicked customer and customerInfo is wrapped in an
		// item with only its key set, and that item is passed to the picker as the selected entry.
		Observable<HQDataDicItem> relKey = dataControl.getCustomerCode(customer.id, customerInfo.id).map(new Func1<String, HQDataDicItem>() {
			@Override
			public HQDataDicItem call(String s) {
				HQDataDicItem item = new HQDataDicItem();
				item.setKey(s);
				return item;
			}
		});

		// The two results travel through a raw Map keyed "entryList" and "selected"; onNext reads
		// the same keys back, so both places must stay in step.
		entriesObservable.zipWith(relKey, new Func2<List<HQDataDicItem>, HQDataDicItem, Map>() {
			@Override
			public Map call(List<HQDataDicItem> list, HQDataDicItem item) {
				Map map = new HashMap();
				map.put("entryList", list);
				map.put("selected", item);
				return map;
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				view.showMessage(e.getMessage());
			}

			@Override
			public void onNext(Object o) {
				Map map = (Map) o;
				List<HQDataDicItem> entryList = (List) map.get("entryList");
				HQDataDicItem item = (HQDataDicItem) map.get("selected");

				// The listener captures the clicked customer; choosing an entry links customerInfo
				// as owner to that customer as target.
				view.showRelationShipDialog(buildTitle(customer), entryList, item, new TabSubView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(HQDataDicItem entry) {
						addRelation(customerInfo, customer, entry);
					}
				});
			}
		});
	}

	/**
	 * Returns the cached list as a one-item Observable when present. Otherwise it converts the
	 * loaded RelationEntry list with RelationEntry.transfrom and stores it before emitting. A
	 * failed load leaves the cache null, so the next click tries the request again.
	 */
	private Observable<List<HQDataDicItem>> getList() {
		if(relationList != null) {
			return Observable.just(relationList);
		} else {
			return dataControl.getRelationEntries().map(new Func1<List<RelationEntry>, List<HQDataDicItem>>() {
				@Override
				public List<HQDataDicItem> call(List<RelationEntry> relationEntries) {
					relationList = RelationEntry.transfrom(relationEntries);
					return relationList;
				}
			});
		}
	}

	/**
	 * Shows progress on the main thread, runs checkRelation on an io thread with the owner id,
	 * target id and relation key, then handles the Boolean on the main thread.
	 */
	private void addRelation(final CustomerInfo owner, final CustomerInfo target, final HQDataDicItem relation) {
		Observable.just(owner).observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<CustomerInfo, CustomerInfo>() {
					@Override
					public CustomerInfo call(CustomerInfo customerInfo) {
						view.isProgressVisible(true);
						return customerInfo;
					}
				}).observeOn(Schedulers.io()).flatMap(new Func1<CustomerInfo, Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call(CustomerInfo customerInfo) {
						return dataControl.checkRelation(owner.getId(), target.getId(), relation.getKey());
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Boolean>() {
					@Override
					public void onCompleted() {
						view.isProgressVisible(false);
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						view.isProgressVisible(false);
						view.showMessage(e.getMessage());
					}

					@Override
					public void onNext(Boolean saved) {
						// Both false and null count as failure; the dialog stays open and the
						// screen is not finished.
						if(!Boolean.TRUE.equals(saved)) {
							view.showMessage("添加失败");
							return;
						}
						view.showMessage("添加成功");
						view.dismissRelationShipDialog();
						// The result handed back is the owner customerInfo field, not the chosen
						// target.
						view.finishWithResult(customerInfo);
						RxBus.getInstance().post(new CustomerChangedEvent());
					}
				});
	}

	// 获取列表
	@Override
	public void queryCustomerList(CustomerQuery query) {
		// Hides the empty view and shows progress on the main thread before the query moves to an
		// io thread.
		Observable.just(query).observeOn(AndroidSchedulers.mainThread())
			.map(new Func1<CustomerQuery, CustomerQuery>() {
				@Override
				public CustomerQuery call(CustomerQuery query) {
					view.hideEmptyView();
					view.isProgressVisible(true);
					return query;
				}
			}).observeOn(Schedulers.io()).flatMap(new Func1<CustomerQuery, Observable<List<CustomerInfo>>>() {
				@Override
				public Observable<List<CustomerInfo>> call(CustomerQuery query) {
					return dataControl.queryCustomers(query);
				}
			}).flatMap(new Func1<List<CustomerInfo>, Observable<CustomerInfo>>() {
				@Override
				public Observable<CustomerInfo> call(List<CustomerInfo> customerInfoList) {
					// A null list becomes a zero-length array, so the stream emits nothing and
					// toList later yields an empty list rather than null.
					CustomerInfo[] customerInfos = new CustomerInfo[customerInfoList == null ? 0 : customerInfoList.size()];
					if(customerInfoList != null) {
						customerInfoList.toArray(customerInfos);
					}
					return Observable.from(customerInfos);
				}
			}).filter(new Func1<CustomerInfo, Boolean>() {
				@Override
				public Boolean call(CustomerInfo customerInfo) {
					// Drops the customer being related, matched by id, so a customer is not
					// offered as its own relation; with no customerInfo every row is kept.
					if(AddRelationShipPresenterImpl.this.customerInfo != null && customerInfo.id.equals(AddRelationShipPresenterImpl.this.customerInfo.id)) {
						return false;
					} else {
						return true;
					}
				}
			}).toList()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<List<CustomerInfo>>() {
				@Override
				public void onCompleted() {
					view.isProgressVisible(false);
				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
					view.isProgressVisible(false);
					view.showMessage(e.getMessage());
				}

				@Override
				public void onNext(List<CustomerInfo> customerInfos) {
					parseCustomerCenterInfo(customerInfos);
				}
			});
	}

	//解析客群信息
	private void parseCustomerCenterInfo(List<CustomerInfo> customerInfoList) {
		view.hideEmptyView();
		// Null is handled the same way as an empty list: the empty view is shown and refresh is
		// turned off.
		if(customerInfoList == null){
			//显示没有数据了
			view.isEmptyVisible(true);
			view.isRefreshEnabled(false);
			return;
		}
		if(customerInfoList != null && !customerInfoList.isEmpty()){

			view.isEmptyVisible(false);
			view.isRefreshEnabled(true);

			view.showCustomerList(customerInfoList);
			// The letter index gets both the sort keys and their positions from the data control,
			// computed from the same list passed to showCustomerList.
			view.showLetterIndex(dataControl.getSortKeys(customerInfoList), dataControl.getSortKeyIndexes(customerInfoList));
		}else{
			view.isEmptyVisible(true);
			view.isRefreshEnabled(false);
		}

	}

	/**
	 * Builds the picker title from both names: a related customer "Li" and customerInfo "Wang"
	 * give "Li是Wang的："; if either side is null, only its name is left out.
	 */
	private String buildTitle(CustomerInfo related) {
		StringBuilder b = new StringBuilder();
		if(related != null) {
			b.append(related.name);
		}
		b.append("是");
		if(customerInfo != null) {
			b.append(customerInfo.name);
		}
		b.append("的：");
		return b.toString();
	}
}
