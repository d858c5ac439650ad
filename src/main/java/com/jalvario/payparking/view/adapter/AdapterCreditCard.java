/*
 * Lists payment options for the bank card screen and reads counts and card data from the payment
 * library controllers on every bind. Without a token there is one row that leads to requesting a
 * token. With a token there is one row per saved card. In both cases a final row opens the new
 * card screen. onClick decides by the cardData bound in setData: a bound card is handed to the
 * bank payment controller as the saved card before navigating to pay with it.
 */
package com.jalvario.payparking.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryBankPayment;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyToken;
import com.jalvario.payparking.view.NavigationHelper;
import com.yandex.money.api.model.Card;
import com.yandex.money.api.model.Instrument;

public final class AdapterCreditCard extends RecyclerView.Adapter<AdapterCreditCard.ViewHolder> {


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_credit_card_item, parent, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.setData(position);

    }


    @Override
    public int getItemCount() {

        // Without a token the count is 1 for the token row; with 2 saved cards it is 2. The final
        // increment adds the add card row, giving 2 or 3 rows.
        int count = 0;

        // есть токен?
        if (!ControllerYaMoneyToken.getInstance().isTokenExist()) {
            count = 1;
        }
        else {
            count = ControllerYaMoneyPaymentLibraryBankPayment.getInstance().getCardsCount();
        }

        // добавляем кнопку  "добавить карту"
        return ++count;
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Instrument cardData;
        private ImageView ivCard;
        private TextView tvCard;

        ViewHolder(View itemView) {

            super(itemView);

            ivCard = (ImageView) itemView.findViewById(R.id.ivCard);
            tvCard = (TextView) itemView.findViewById(R.id.tvCard);

            itemView.setOnClickListener(this);
        }


        public void setData(int position) {

            // Cleared first so a recycled holder never keeps the card of the row it showed before.
            cardData = null;
            // это кнопка "добавить карту"?
            if (isAddCardPosition(position)) {
                tvCard.setText(R.string.bank_card_add);
                ivCard.setImageResource(R.drawable.ic_add_circle_outline_black_24dp);
            }
            // иначе - это нулевой элемент в списке, нет токена - используем ЮMoney, а не сохраненные карты
            else if (!ControllerYaMoneyToken.getInstance().isTokenExist() && getAdapterPosition() == 0) {

                // отображаем ЯMoney
                tvCard.setText(R.string.bank_card_pay_saved);
                ivCard.setImageResource(R.drawable.ic_payment_card);
            }
            else {

                cardData = ControllerYaMoneyPaymentLibraryBankPayment.getInstance().getCardData(position);

                tvCard.setText(cardData == null ? "" : cardData.getCardNumber());

                // No card data shows the generic icon; only the VISA type gets visa_color, and any
                // other or missing type gets mc_color.
                int imgResId = cardData == null ? R.drawable.ic_payment_card : (cardData.cardType != null && cardData.cardType.equals(Card.Type.VISA) ? R.drawable.visa_color : R.drawable.mc_color);

                ivCard.setImageResource(imgResId);
            }
        }


        private boolean isAddCardPosition(int position) {

            // Uses the adapter's getItemCount, so the last row is the add row whatever the token
            // state.
            return position == getItemCount() - 1;
        }


        @Override
        public void onClick(View v) {

            // если это не карта, а какая-то иная кнопка
            if (cardData == null) {
                // A card row whose data came back null also falls into this branch and opens the
                // new card screen, unless it is the token row.
                if (!ControllerYaMoneyToken.getInstance().isTokenExist() && getAdapterPosition() == 0) {

                    NavigationHelper.getInstance().navigateRequestYandexMoneyToken(false);
                }
                // это кнопка "добавить банковскую карту"
                else {

                    NavigationHelper.getInstance().navigatePaymentBankCardNew();
                }
            }
            // это сохраненная карта, которую можно использовать для оплаты
            else {

                // Set before navigating, so it is in place when the saved card screen opens.
                ControllerYaMoneyPaymentLibraryBankPayment.getInstance().setSavedCard(cardData);
                NavigationHelper.getInstance().navigatePaymentBankCardSaved();
            }
        }
    }
}
