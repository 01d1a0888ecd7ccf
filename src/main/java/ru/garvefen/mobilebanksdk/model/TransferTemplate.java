/*
 * Transfer template built on OperationTemplate with ParamItem parameters, and getType always
 * reports TYPE_TRANSFER. Parameters live in one list. They can also be read or replaced as an
 * id-to-value map, which is converted on each call rather than kept as a second copy.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.support.SourceType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferTemplate extends OperationTemplate<ParamItem> {
    private int flags;
    private String fullName;
    private String memo;

    /**
     * Starts as an empty list, but setParams or setParamsAsMap with null can leave it null.
     */
    private List<ParamItem> params = new ArrayList<>();
    private String targetId;
    private SourceType targetType;

    public int getFlags() {
        return flags;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public List<ParamItem> getParams() {
        return params;
    }

    /**
     * Builds a new HashMap on each call; duplicate ids keep the last value, and list order is
     * lost. For params [(a,1),(a,2)] the map is {a=2}.
     */
    @JsonIgnore
    public Map<String, String> getParamsAsMap() {
        if (params == null) return null;

        Map<String, String> result = new HashMap<String, String>(params.size());

        for (ParamItem param : params) {
            result.put(param.getId(), param.getValue());
        }

        return result;
    }

    public String getTargetId() {
        return targetId;
    }

    public SourceType getTargetType() {
        return targetType;
    }

    @Override
    public String getType() {
        return TYPE_TRANSFER;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setParams(List<ParamItem> params) {
        this.params = params;
    }

    /**
     * The list is cleared before the null check, so passing null leaves params null rather than
     * empty; otherwise the items follow the map's key iteration order.
     */
    public void setParamsAsMap(Map<String, String> params) {
        this.params = null;

        if (params == null) return;

        this.params = new ArrayList<ParamItem>(params.size());
        Iterator<String> i = params.keySet().iterator();
        while (i.hasNext()) {
            String id = i.next();
            this.params.add(new ParamItem(id, params.get(id)));
        }
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(SourceType targetType) {
        this.targetType = targetType;
    }
}
