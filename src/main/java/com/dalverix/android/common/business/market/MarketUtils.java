/*
 * Static helpers on ContractInfo: building the table key, spotting and resolving main-contract
 * rows, and classifying market type. getVoiceMainContractInfo combines isMainContract with a DAO
 * lookup that uses the same exchange-plus-contract key scheme as getExContractCode.
 */
package com.dalverix.android.common.business.market;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;

public class MarketUtils {

    /** 交易所 + 合约号，即合约表主键，也是分时数据的键 */
    public static String getExContractCode(ContractInfo contractInfo) {
        // Plain concatenation with no separator: exchange CME and contract CL0000 give CMECL0000.
        return contractInfo.getExchangeNo() + contractInfo.getContractNo();
    }

    /** 主力合约行：mainContractNo 指向实际合约 */
    public static boolean isMainContract(ContractInfo contractInfo) {
        // Null-safe, unlike the other helpers here; a null or empty mainContractNo means the row
        // is not a main-contract row.
        return contractInfo != null && !CommonUtils.isEmpty(contractInfo.getMainContractNo());
    }

    /** 主力合约行所指的实际合约号 */
    public static String getMainContractCode(ContractInfo contractInfo) {
        return contractInfo.getMainContractNo();
    }

    public static MarketTpye getType(ContractInfo contractInfo) {
        // The constant-first equals calls make a null commodity type safe. A null or unrecognised
        // type falls through to FUTURE, but a null contractInfo still throws.
        String type = contractInfo.getCommodityType();
        if (ContractInfo.TYPE_CFUTURE.equals(type)) {
            return MarketTpye.CFUTURE;
        } else if (ContractInfo.TYPE_US.equals(type)) {
            return MarketTpye.US;
        } else if (ContractInfo.TYPE_HK.equals(type)) {
            return MarketTpye.HK;
        } else if (ContractInfo.TYPE_SG.equals(type)) {
            return MarketTpye.SG;
        } else if (ContractInfo.TYPE_STOCKOPTION.equals(type)) {
            return MarketTpye.STOCKOPTION;
        }
        return MarketTpye.FUTURE;
    }

    /** 外盘或国内期货 */
    public static boolean isFuture(ContractInfo contractInfo) {
        // For example, an HK contract gives false, and a contract whose commodity type is
        // unrecognised gives true.
        MarketTpye type = getType(contractInfo);
        return type == MarketTpye.FUTURE || type == MarketTpye.CFUTURE;
    }

    /**
     * 主力合约行（交易所 + 品种 + "0000"，如 CME CL0000）所指的实际合约；其他合约行为 null
     */
    public static ContractInfo getVoiceMainContractInfo(ContractInfo contractInfo) {
        if (!isMainContract(contractInfo)) {
            return null;
        }
        // The target is looked up under the same exchange as the main row, and the method returns
        // whatever the DAO gives for that key.
        return AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(
                contractInfo.getExchangeNo() + contractInfo.getMainContractNo());
    }
}
