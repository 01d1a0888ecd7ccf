package ru.garvefen.mobilebanksdk.ui.views.field

/**
 * Настройки создаваемых полей.
 */
data class InputFactorySettings(

        /**
         * Использовать ли проверку на истекшую дату для поля с датой окончания действия карты
         *
         * @return Использовать ли проверку на истекшую дату для поля с датой окончания действия карты
         */
        val isDateExpireCheckEnabled: Boolean
)
