/*
 * Rebuilds Parcel-carried workflow value objects for the Android Parcelable machinery, covering
 * twenty-two indexed classes plus Subscription as the fallback. The int `type`, fixed at
 * construction, selects the target class. Both `newArray` and `createFromParcel` switch on that
 * same index, so index n must name the same class in both switches. `createFromParcel` creates an
 * empty instance and fills its public fields straight from the Parcel, and the reads must match
 * the matching `writeToParcel` in count, type and order. Nested values go through `readParcelable`
 * with their own class loader, and each date-like field is rebuilt by `e_2.M` from a string
 * followed by a long.
 */
package api.workflow;

import android.os.Parcel;
import java.util.Arrays;
import com.microsoft.identity.common.java.util.e_2;

public final class ParcelCreator implements android.os.Parcelable.Creator {
	/**
	 * Index that picks the branch in both switches. It is public and final, so one creator
	 * instance always yields one class.
	 */
	public final int type;

	/**
	 * No range check is done here. Any int is accepted, and a value outside 0–21 makes both
	 * methods fall through to Subscription.
	 */
	public ParcelCreator(int type) {
		this.type = type;
	}

	/**
	 * Called by the framework to size a typed array for a Parcelable array or list. The element
	 * class comes from `type` alone, so it must agree with what `createFromParcel` returns for the
	 * same index.
	 */
	@Override
	public final Object[] newArray(int size) {
		int creatorType = this.type;
		// Keep this index-to-class table in step with the one in `createFromParcel`. Adding a
		// class means adding the same case number to both switches.
		switch (creatorType) {
			case 0:
				return new TripleString[size];
			case 1:
				return new ComponentConfig[size];
			case 2:
				return new LinkInfo[size];
			case 3:
				return new CustomAttributesQuery[size];
			case 4:
				return new ProcessSearch[size];
			case 5:
				return new KeyValue[size];
			case 6:
				return new ProcInstAttr[size];
			case 7:
				return new ProcessLookup[size];
			case 8:
				return new RegisteredUser[size];
			case 9:
				return new WorkItem[size];
			case 10:
				return new ActivityInstance[size];
			case 11:
				return new MailDeliverable[size];
			case 12:
				return new ProcessInstance[size];
			case 13:
				return new DateTimeParts[size];
			case 14:
				return new Delegation[size];
			case 15:
				return new Event[size];
			case 16:
				return new WorkItem2[size];
			case 17:
				return new FilterCondition[size];
			case 18:
				return new TaskItem[size];
			case 19:
				return new TimeDuration[size];
			case 20:
				return new TimeUnitValue[size];
			case 21:
				return new IntHolderB[size];
			// 22, and any index not listed above: the media library's own types keep creators of
			// their own, so nothing here builds them.
			default:
				return new Subscription[size];
		}
	}

	/**
	 * Each branch reads fields in the exact sequence the class writes them. Because a Parcel is a
	 * flat stream with no field names, one read too many, too few, or of the wrong type shifts
	 * every later value. The error is not reported here.
	 */
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int creatorType = this.type;
		switch (creatorType) {
			case 0:
				TripleString tripleString = new TripleString();
				// `middle` is read before `head`, mirroring `TripleString.writeToParcel` rather
				// than the head;middle;tail order used by `TripleString.parse`.
				tripleString.middle = parcel.readString();
				tripleString.head = parcel.readString();
				tripleString.tail = parcel.readString();
				return tripleString;
			case 1:
				ComponentConfig        componentConfig   = new ComponentConfig();
				componentConfig.componentName = parcel.readString();
				componentConfig.configGroup   = parcel.readString();
				componentConfig.configKey     = parcel.readString();
				componentConfig.configType    = parcel.readString();
				componentConfig.configValue   = parcel.readString();
				componentConfig.id            = parcel.readString();
				componentConfig.userName      = parcel.readString();
				// This call fills the array that `keys` already holds instead of returning a new
				// one. Parcel checks that the written length equals that array's length, so `keys`
				// must already point to an array of the written size.
				parcel.readStringArray(componentConfig.keys);
				return componentConfig;
			case 2:
				LinkInfo linkInfo = new LinkInfo();
				linkInfo.title       = parcel.readString();
				linkInfo.url         = parcel.readString();
				linkInfo.icon        = parcel.readString();
				linkInfo.description = parcel.readString();
				linkInfo.color       = parcel.readString();
				return linkInfo;
			case 3:
				CustomAttributesQuery customAttributesQuery = new CustomAttributesQuery();
				customAttributesQuery.attributeName  = parcel.readString();
				customAttributesQuery.attributeValue = parcel.readString();
				return customAttributesQuery;
			case 4:
				ProcessSearch processSearch = new ProcessSearch();
				processSearch.searchKey      = parcel.readString();
				processSearch.searchValue    = parcel.readString();
				processSearch.searchOperator = parcel.readString();
				return processSearch;
			case 5:
				KeyValue keyValue = new KeyValue();
				keyValue.key   = parcel.readString();
				keyValue.value = parcel.readString();
				return keyValue;
			case 6:
				ProcInstAttr procInstAttr = new ProcInstAttr();
				procInstAttr.name   = parcel.readString();
				procInstAttr.value = parcel.readString();
				return procInstAttr;
			case 7:
				ProcessLookup processLookup = new ProcessLookup();
				processLookup.lookupName  = parcel.readString();
				processLookup.lookupValue = parcel.readString();
				processLookup.lookupType  = parcel.readString();
				return processLookup;
			case 8:
				RegisteredUser registeredUser = new RegisteredUser();
				registeredUser.department        = parcel.readString();
				registeredUser.email             = parcel.readString();
				registeredUser.fullName          = parcel.readString();
				registeredUser.locale            = parcel.readString();
				registeredUser.manager           = parcel.readString();
				registeredUser.onlineContact     = parcel.readString();
				registeredUser.refId             = parcel.readString();
				// Java evaluates arguments left to right, so the string is consumed before the
				// long. Every date-like field therefore takes two stream entries, in that order,
				// and the writer must emit them the same way.
				registeredUser.registeredDate     = e_2.M(parcel.readString(), parcel.readLong());
				registeredUser.timeZone          = parcel.readString();
				registeredUser.title             = parcel.readString();
				registeredUser.ualExpirationDate   = e_2.M(parcel.readString(), parcel.readLong());
				// Booleans travel as a single byte. Any non-zero byte reads as true and only zero
				// reads as false.
				registeredUser.ualNeverExpires = parcel.readByte() != 0;
				registeredUser.userName          = parcel.readString();
				registeredUser.supportedLanguage     = parcel.readString();
				registeredUser.transformedName    = parcel.readString();
				return registeredUser;
			case 9:
				WorkItem workItem = new WorkItem();
				workItem.activityInstId = parcel.readString();
				workItem.applName       = parcel.readString();
				workItem.completedDate   = e_2.M(parcel.readString(), parcel.readLong());
				workItem.createdDate     = e_2.M(parcel.readString(), parcel.readLong());
				workItem.dueDate         = e_2.M(parcel.readString(), parcel.readLong());
				workItem.dueHandled  = parcel.readByte() != 0;
				workItem.pending         = parcel.readByte() != 0;
				workItem.procedureInfo = parcel.readString();
				workItem.procInstId      = parcel.readString();
				// `session` is a plain int, not a string, so the writer must use `writeInt` at
				// this position.
				workItem.session         = parcel.readInt();
				workItem.status          = parcel.readString();
				workItem.synchronous  = parcel.readByte() != 0;
				workItem.workItemId      = parcel.readString();
				return workItem;
			case 10:
				ActivityInstance activityInstance = new ActivityInstance();
				// The nested value is read first and rebuilt through IntHolderB's CREATOR using
				// its own class loader. If the writer stored null here, the field ends up null.
				activityInstance.tokenPosition = (IntHolderB) parcel.readParcelable(IntHolderB.class.getClassLoader());
				activityInstance.timestamp      = e_2.M(parcel.readString(), parcel.readLong());
				activityInstance.title          = parcel.readString();
				activityInstance.dueDate        = e_2.M(parcel.readString(), parcel.readLong());
				activityInstance.id             = parcel.readString();
				activityInstance.inStack     = parcel.readByte() != 0;
				activityInstance.name           = parcel.readString();
				activityInstance.pending     = parcel.readByte() != 0;
				activityInstance.session        = parcel.readInt();
				activityInstance.startedDate     = e_2.M(parcel.readString(), parcel.readLong());
				activityInstance.tokens         = parcel.readInt();
				return activityInstance;
			case 11:
				// enum fields are written as ordinals and mapped back through the enum helpers
				MailDeliverable mailDeliverable = new MailDeliverable();
				// `expectedTime` nests twice: the TimeDuration branch itself reads a nested
				// TimeUnitValue. The whole nested block is consumed before `applName`.
				mailDeliverable.expectedTime          = (TimeDuration) parcel.readParcelable(TimeDuration.class.getClassLoader());
				mailDeliverable.applName               = parcel.readString();
				mailDeliverable.applicationDisplayName   = parcel.readString();
				mailDeliverable.assemblyName             = parcel.readString();
				// The int read is used as an index into the array that `copyPrefix(2)` returns,
				// and that entry goes through the name helper and then the parse helper. An int
				// outside that array's bounds throws ArrayIndexOutOfBoundsException during
				// unparcelling.
				mailDeliverable.auditLevel            = WorkflowUtils.parseAuditLevel(WorkflowUtils.auditLevelName(WorkflowUtils.copyPrefix(2)[parcel.readInt()]));
				mailDeliverable.baseDefId                = parcel.readString();
				mailDeliverable.checkedOutBy             = parcel.readString();
				mailDeliverable.checkedOutDate        = e_2.M(parcel.readString(), parcel.readLong());
				mailDeliverable.className                = parcel.readString();
				mailDeliverable.createdBy                = parcel.readString();
				mailDeliverable.createdDate           = e_2.M(parcel.readString(), parcel.readLong());
				mailDeliverable.defId                    = parcel.readString();
				mailDeliverable.defName                  = parcel.readString();
				mailDeliverable.processDefinitionDisplayName = parcel.readString();
				mailDeliverable.description              = parcel.readString();
				mailDeliverable.diagnostic         = parcel.readByte() != 0;
				mailDeliverable.docRef           = parcel.readString();
				// `initiateConstraint` and `onComplete` both index into `copyPrefix(3)` but use
				// different name and parse helpers. Swapping those helpers would still compile.
				mailDeliverable.initiateConstraint    = WorkflowUtils.parseInitiationConstraint(WorkflowUtils.initiationConstraintName(WorkflowUtils.copyPrefix(3)[parcel.readInt()]));
				mailDeliverable.maximumSessionAllowed = parcel.readInt();
				mailDeliverable.onComplete           = WorkflowUtils.parseConsistencyOnComplete(WorkflowUtils.consistencyOnCompleteName(WorkflowUtils.copyPrefix(3)[parcel.readInt()]));
				mailDeliverable.owner                   = parcel.readString();
				mailDeliverable.preVersion               = parcel.readString();
				mailDeliverable.releaseDate           = e_2.M(parcel.readString(), parcel.readLong());
				mailDeliverable.status                   = parcel.readString();
				mailDeliverable.supplementInfo           = parcel.readString();
				mailDeliverable.version                  = parcel.readString();
				mailDeliverable.labelId                  = parcel.readString();
				// Unlike the other three enum-like fields, this one indexes into the array from
				// `copyPrefix(10)`.
				mailDeliverable.primaryInitiateEvent = WorkflowUtils.parsePrimaryInitiationConstraint(WorkflowUtils.primaryInitiationConstraintName(WorkflowUtils.copyPrefix(10)[parcel.readInt()]));
				mailDeliverable.offlineForms             = parcel.readString();
				mailDeliverable.executionBehavior        = parcel.readString();
				return mailDeliverable;
			case 12:
				ProcessInstance processInstance = new ProcessInstance();
				processInstance.applName                 = parcel.readString();
				processInstance.completedDate               = e_2.M(parcel.readString(), parcel.readLong());
				processInstance.defId               = parcel.readString();
				processInstance.defName             = parcel.readString();
				processInstance.dueDate                     = e_2.M(parcel.readString(), parcel.readLong());
				processInstance.lastModifiedBy             = parcel.readString();
				processInstance.lastModifiedDate        = e_2.M(parcel.readString(), parcel.readLong());
				processInstance.lastRunningEndTime   = e_2.M(parcel.readString(), parcel.readLong());
				processInstance.lastRunningStartTime = e_2.M(parcel.readString(), parcel.readLong());
				processInstance.lastSwapDate            = e_2.M(parcel.readString(), parcel.readLong());
				processInstance.processInitiator      = parcel.readString();
				processInstance.processInitiatorLocation = parcel.readString();
				// `processInitiator`/`processInitiatorLocation` and
				// `procInitiator`/`procInitiatorLoc` are four separate string entries, each read
				// in its own position.
				processInstance.procInitiator         = parcel.readString();
				processInstance.procInitiatorLoc      = parcel.readString();
				processInstance.procInstId                = parcel.readString();
				processInstance.procInstName             = parcel.readString();
				processInstance.sourceProcInstId         = parcel.readString();
				processInstance.startedDate                 = e_2.M(parcel.readString(), parcel.readLong());
				processInstance.status                     = parcel.readString();
				processInstance.superProcInstId         = parcel.readString();
				processInstance.targetProcInstId        = parcel.readString();
				processInstance.version                     = parcel.readString();
				processInstance.workObjectId         = parcel.readString();
				processInstance.workObjectInfo         = parcel.readString();
				return processInstance;
			case 13:
				DateTimeParts dateTimeParts = new DateTimeParts();
				// Seven ints are read in the fixed order year, month, day, hour, minute, second,
				// milliSeconds. No range check is applied, so values come back exactly as written.
				dateTimeParts.year          = parcel.readInt();
				dateTimeParts.month         = parcel.readInt();
				dateTimeParts.day           = parcel.readInt();
				dateTimeParts.hour          = parcel.readInt();
				dateTimeParts.minute        = parcel.readInt();
				dateTimeParts.second        = parcel.readInt();
				dateTimeParts.milliSeconds = parcel.readInt();
				return dateTimeParts;
			case 14:
				Delegation delegation = new Delegation();
				// The two nested DateTimeParts blocks are read before any scalar field.
				// `startDate`/`endDate` are later read again as separate string-and-long pairs,
				// with raw strings following.
				delegation.startDateTime   = (DateTimeParts) parcel.readParcelable(DateTimeParts.class.getClassLoader());
				delegation.endDateTime     = (DateTimeParts) parcel.readParcelable(DateTimeParts.class.getClassLoader());
				delegation.cancelledBy          = parcel.readString();
				delegation.cancelledDate         = e_2.M(parcel.readString(), parcel.readLong());
				delegation.createdBy             = parcel.readString();
				delegation.createdDate            = e_2.M(parcel.readString(), parcel.readLong());
				delegation.delegationId          = parcel.readString();
				delegation.description           = parcel.readString();
				delegation.endDate                = e_2.M(parcel.readString(), parcel.readLong());
				delegation.endDateRaw            = parcel.readString();
				delegation.fromUser              = parcel.readString();
				delegation.fromUserFullName      = parcel.readString();
				delegation.lastUpdatedBy         = parcel.readString();
				delegation.lastUpdatedDate        = e_2.M(parcel.readString(), parcel.readLong());
				delegation.procDefIds           = parcel.readString();
				delegation.recWeekdaysString     = parcel.readString();
				delegation.startDate              = e_2.M(parcel.readString(), parcel.readLong());
				delegation.startDateRaw          = parcel.readString();
				delegation.status                = parcel.readString();
				delegation.toUser                = parcel.readString();
				delegation.toUserFullName         = parcel.readString();
				return delegation;
			case 15:
				Event event = new Event();
				// `readParcelableArray` yields a `Parcelable[]`, which cannot be cast to
				// `ProcInstAttr[]`. `Arrays.copyOf` with the target array class builds a typed
				// copy instead. For example, two parcelled attributes give a `ProcInstAttr[2]`,
				// while a written null array stays null.
				android.os.Parcelable[] eventAttrs = parcel.readParcelableArray(ProcInstAttr.class.getClassLoader());
				event.customAttributes = eventAttrs == null ? null : Arrays.copyOf(eventAttrs, eventAttrs.length, ProcInstAttr[].class);
				event.activityInstId   = parcel.readString();
				event.autoStart     = parcel.readByte() != 0;
				event.diagnostic    = parcel.readByte() != 0;
				event.endDate           = e_2.M(parcel.readString(), parcel.readLong());
				event.entries          = parcel.readInt();
				event.error               = parcel.readString();
				event.eventId          = parcel.readString();
				event.eventName        = parcel.readString();
				event.highPriority  = parcel.readByte() != 0;
				event.paramsXml        = parcel.readString();
				event.parentProcInstId = parcel.readString();
				event.procDefId        = parcel.readString();
				event.procInstId       = parcel.readString();
				event.procInstName     = parcel.readString();
				event.sender              = parcel.readString();
				event.sentDate           = e_2.M(parcel.readString(), parcel.readLong());
				event.sourceWorkItemId = parcel.readString();
				event.status              = parcel.readString();
				event.tenantId           = parcel.readString();
				event.userId             = parcel.readString();
				event.workItemId        = parcel.readString();
				event.workObjectId    = parcel.readString();
				event.workObjectInfo    = parcel.readString();
				return event;
			case 16:
				// WorkItem2 mixes strings, five booleans, one int and eight string-and-long date
				// pairs. Its read list is the longest here, so compare it field by field with the
				// writer when editing either side.
				WorkItem2 workItem2 = new WorkItem2();
				workItem2.activatedDate        = e_2.M(parcel.readString(), parcel.readLong());
				workItem2.activityInstId       = parcel.readString();
				workItem2.applName              = parcel.readString();
				workItem2.applicationDisplayName = parcel.readString();
				workItem2.assignedDate           = e_2.M(parcel.readString(), parcel.readLong());
				workItem2.beingProcessed      = parcel.readByte() != 0;
				workItem2.cancelledDate          = e_2.M(parcel.readString(), parcel.readLong());
				workItem2.clientData             = parcel.readString();
				workItem2.completedDate          = e_2.M(parcel.readString(), parcel.readLong());
				workItem2.createdDate         = e_2.M(parcel.readString(), parcel.readLong());
				workItem2.defName             = parcel.readString();
				workItem2.displayName         = parcel.readString();
				workItem2.dueDate             = e_2.M(parcel.readString(), parcel.readLong());
				workItem2.dueHandled      = parcel.readByte() != 0;
				workItem2.lastModifiedBy      = parcel.readString();
				workItem2.lastModifiedDate = e_2.M(parcel.readString(), parcel.readLong());
				workItem2.manualWorkItemDisplayName = parcel.readString();
				workItem2.name                  = parcel.readString();
				workItem2.originalUserId          = parcel.readString();
				workItem2.pending              = parcel.readByte() != 0;
				workItem2.poolId               = parcel.readString();
				workItem2.poolInfo          = parcel.readString();
				workItem2.priority                = parcel.readString();
				workItem2.procDefId            = parcel.readString();
				workItem2.procInstId           = parcel.readString();
				workItem2.procInstName        = parcel.readString();
				workItem2.processDefinitionDisplayName = parcel.readString();
				workItem2.resolveParticipant = parcel.readString();
				workItem2.restrictionType   = parcel.readString();
				workItem2.session             = parcel.readInt();
				workItem2.sourceWorkItemId    = parcel.readString();
				workItem2.status                   = parcel.readString();
				workItem2.userId                     = parcel.readString();
				workItem2.waitWorkPerformed     = parcel.readByte() != 0;
				workItem2.workItemId               = parcel.readString();
				workItem2.workObjectId          = parcel.readString();
				return workItem2;
			case 17:
				FilterCondition filterCondition = new FilterCondition();
				filterCondition.columnName  = parcel.readString();
				filterCondition.operator    = parcel.readString();
				filterCondition.whereClause = parcel.readString();
				// `isValue` is the only non-string field in FilterCondition and is read last, as a
				// byte.
				filterCondition.isValue   = parcel.readByte() != 0;
				return filterCondition;
			case 18:
				TaskItem taskItem = new TaskItem();
				taskItem.attributes  = parcel.readString();
				taskItem.endTime              = e_2.M(parcel.readString(), parcel.readLong());
				taskItem.markAsHighPriority = parcel.readString();
				taskItem.notify                 = parcel.readString();
				taskItem.remindBeforeMinutes   = parcel.readInt();
				taskItem.startTime              = e_2.M(parcel.readString(), parcel.readLong());
				taskItem.status                = parcel.readString();
				taskItem.taskCompletedDate          = e_2.M(parcel.readString(), parcel.readLong());
				taskItem.taskCreationDateTime       = e_2.M(parcel.readString(), parcel.readLong());
				taskItem.taskId                   = parcel.readString();
				taskItem.taskInfo               = parcel.readString();
				taskItem.taskOwner              = parcel.readString();
				taskItem.taskScheduledDateTime     = e_2.M(parcel.readString(), parcel.readLong());
				taskItem.taskTitle                = parcel.readString();
				// `taskType` arrives as a string and is turned into its typed value by
				// `TaskItem.parseTaskType`. `remindBeforeMinutes`, earlier, is the only int field.
				taskItem.taskType               = TaskItem.parseTaskType(parcel.readString());
				taskItem.taskUrl               = parcel.readString();
				return taskItem;
			case 19:
				TimeDuration timeDuration = new TimeDuration();
				// The nested TimeUnitValue comes first, then the business-time flag byte, then the
				// length string.
				timeDuration.unit = (TimeUnitValue) parcel.readParcelable(TimeUnitValue.class.getClassLoader());
				timeDuration.businessTime = parcel.readByte() != 0;
				timeDuration.length        = parcel.readString();
				return timeDuration;
			case 20:
				TimeUnitValue timeUnitValue = new TimeUnitValue();
				// TimeUnitValue and IntHolderB have the same one-int layout. Only the creator
				// index decides which class the int is put into.
				timeUnitValue.value = parcel.readInt();
				return timeUnitValue;
			case 21:
				IntHolderB intHolderB = new IntHolderB();
				intHolderB.value = parcel.readInt();
				return intHolderB;
			default:
				// Reached for every index outside 0–21. All thirteen fields are plain strings,
				// including `lastModifiedDate`, so no string-and-long date pair is read here.
				Subscription subscription = new Subscription();
				subscription.addedToWatchList = parcel.readString();
				subscription.createdBy        = parcel.readString();
				subscription.id               = parcel.readString();
				subscription.lastModifiedBy   = parcel.readString();
				subscription.lastModifiedDate = parcel.readString();
				subscription.objectId         = parcel.readString();
				subscription.objectInfo       = parcel.readString();
				subscription.objectType       = parcel.readString();
				subscription.status           = parcel.readString();
				subscription.subscriptionType = parcel.readString();
				subscription.subscribedOn     = parcel.readString();
				subscription.subscriber       = parcel.readString();
				subscription.title            = parcel.readString();
				return subscription;
		}
	}
}
